package com.app.model;

/**
 * Reply of sendVoiceMsg. Besides the common send reply, verifyType 1 or 2 with verifyUrl asks for
 * phone or id verification.
 */
public class SendVoiceMsgResponse extends SendMsgResponse {

	private int verifyType;
	private String verifyUrl;

	public int getVerifyType() {
		return verifyType;
	}

	public String getVerifyUrl() {
		return verifyUrl;
	}
}
