/*
 * Carries the Voice payload together with member and message ids for a voice-message send. Every
 * field starts null until set.
 */
package com.app.model;

public class SendVoiceMsgRequest 
{
	private Voice voice;
	private String memberId;
	private String msgId;
	
	public Voice getVoice() {
		return voice;
	}
	public String getMsgId() {
		return msgId;
	}
	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}
	public void setVoice(Voice voice) {
		this.voice = voice;
	}
	public String getMemberId() {
		return memberId;
	}
	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}
	
}
