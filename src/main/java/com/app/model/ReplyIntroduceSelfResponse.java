package com.app.model;

/**
 * Reply of replyIntroduceSelf: whether the introduction went out, and the message to show.
 */
public class ReplyIntroduceSelfResponse {

	private boolean isSucceed;
	private String msg;

	public boolean isSucceed() {
		return isSucceed;
	}

	public String getMsg() {
		return msg;
	}
}
