package com.app.model;

import java.util.ArrayList;

/**
 * Reply of the background poll getNotification. type picks the notification: 1 new message,
 * 2 user space, 3 web page (url), 4 recall (code picks the start tab, msgType the login type).
 */
public class APIGetNotification {

	private String time;
	private String messageBoxId;
	private int type;
	private String title;
	private String text;
	private String memberImageUrl;
	private String url;
	private int msgType;
	private int code;
	private Member member;
	private ArrayList<MessageBox> listMessageBox;

	public String getTime() {
		return time;
	}

	public String getMessageBoxId() {
		return messageBoxId;
	}

	public int getType() {
		return type;
	}

	public String getTitle() {
		return title;
	}

	public String getText() {
		return text;
	}

	public String getMemberImageUrl() {
		return memberImageUrl;
	}

	public String getUrl() {
		return url;
	}

	public int getMsgType() {
		return msgType;
	}

	public int getCode() {
		return code;
	}

	public Member getMember() {
		return member;
	}

	public ArrayList<MessageBox> getListMessageBox() {
		return listMessageBox;
	}
}
