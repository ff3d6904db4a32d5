package com.app.model;

/**
 * Reply of getPassword: the text to show, and the SMS (content to number) that asks the server
 * for the password.
 */
public class APIGetPassword {

	private String content; // 短信内容
	private String description; // 说明
	private String number; // 短信号码

	public String getContent() {
		return content;
	}

	public String getDescription() {
		return description;
	}

	public String getNumber() {
		return number;
	}
}
