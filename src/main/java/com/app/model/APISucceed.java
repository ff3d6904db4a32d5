package com.app.model;

/**
 * The common reply of most calls (data of the response). When isSucceed is false, verifyType 1
 * or 2 with verifyUrl asks for phone or id verification, and url may point to a pay page.
 * alert 1 asks to set a greeting. member is sent by the calls that change the profile.
 */
public class APISucceed {

	private boolean isSucceed;
	private String msg;
	private int alert;
	private int verifyType;
	private String verifyUrl;
	private String url;
	private Member member;

	public boolean isSucceed() {
		return isSucceed;
	}

	public void setSucceed(boolean isSucceed) {
		this.isSucceed = isSucceed;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public int getAlert() {
		return alert;
	}

	public void setAlert(int alert) {
		this.alert = alert;
	}

	public int getVerifyType() {
		return verifyType;
	}

	public String getVerifyUrl() {
		return verifyUrl;
	}

	public String getUrl() {
		return url;
	}

	public Member getMember() {
		return member;
	}
}
