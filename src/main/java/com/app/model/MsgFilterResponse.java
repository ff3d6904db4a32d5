package com.app.model;

import java.util.ArrayList;

/**
 * Reply of setAutoReply and setMsgFilter: the message to show and the ids it applied to.
 */
public class MsgFilterResponse {

	private String msg;
	private ArrayList<String> ids;

	public String getMsg() {
		return msg;
	}

	public ArrayList<String> getIds() {
		return ids;
	}
}
