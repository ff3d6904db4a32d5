package com.yy.util.file;

import com.yy.util.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Keeps serializable objects as files named "<dir>/<name>.cache".
 */
public class FileCacheUtils {
	private static final String SUFFIX = ".cache";

	/**
	 * Serializes the object to dir/name.cache, creating the directory; failures are only logged.
	 */
	public static void writeObject(String dir, String name, Object object) {
		File folder = new File(dir);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		ObjectOutputStream out = null;
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(new File(folder, name + SUFFIX));
			out = new ObjectOutputStream(fos);
			out.writeObject(object);
		} catch (Exception e) {
			LogUtils.e(e);
		} finally {
			if (out == null && fos != null) {
				try {
					fos.close();
				} catch (Exception e) {
					LogUtils.e(e);
				}
			}
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
					LogUtils.e(e);
				}
			}
		}
	}

	/**
	 * The object stored in dir/name.cache, or null when there is none or it cannot be read.
	 */
	public static Object readObject(String dir, String name) {
		File file = new File(dir, name + SUFFIX);
		if (!file.isFile()) {
			return null;
		}
		ObjectInputStream in = null;
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(file);
			in = new ObjectInputStream(fis);
			return in.readObject();
		} catch (Exception e) {
			LogUtils.e(e);
			return null;
		} finally {
			if (in == null && fis != null) {
				try {
					fis.close();
				} catch (Exception e) {
					LogUtils.e(e);
				}
			}
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
					LogUtils.e(e);
				}
			}
		}
	}

	/**
	 * Deletes dir/name.cache; true when it is gone afterwards.
	 */
	public static boolean deleteFile(String dir, String name) {
		File file = new File(dir, name + SUFFIX);
		return !file.exists() || file.delete();
	}
}
