package com.app.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The no-avatar intercept shown on the yuanfen page (from getAdvert): type 1 is the text for men,
 * any other the one for women; imgs are the sample photo URLs.
 */
public class Intecept implements Serializable {

	private static final long serialVersionUID = 2568149748183190749L;

	private int type;
	private String title;
	private String text;
	private ArrayList<String> imgs;

	public int getType() {
		return type;
	}

	public String getTitle() {
		return title;
	}

	public String getText() {
		return text;
	}

	public ArrayList<String> getImgs() {
		return imgs;
	}
}
