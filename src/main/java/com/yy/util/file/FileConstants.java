package com.yy.util.file;

/**
 * File locations of the library.
 */
public class FileConstants {
	/** The app's folder on external storage, appended to its path: "/yy/". */
	public static String RESOURCE_DIRECTORY = "/yy/";
}
