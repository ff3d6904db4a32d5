package com.app.model;

/**
 * Reply whose isSucceed is an int: 1 means success. Used by submitHNAnswer and uploadVoice.
 */
public class APISuccess {

	private int isSucceed;
	private String msg;

	public int isSucceed() {
		return isSucceed;
	}

	public String getMsg() {
		return msg;
	}
}
