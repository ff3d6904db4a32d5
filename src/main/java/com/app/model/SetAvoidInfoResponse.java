package com.app.model;

/**
 * Reply of setAvoidInfo. isSucceed is 1 on success; url is the verification page when one is needed.
 */
public class SetAvoidInfoResponse {

	private int isSucceed;
	private int code;
	private String msg;
	private String url;

	public int isSucceed() {
		return isSucceed;
	}

	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public String getUrl() {
		return url;
	}
}
