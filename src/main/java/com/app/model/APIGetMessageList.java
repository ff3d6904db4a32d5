/*
 * Plain holder for a message list response: the Message list, lastMsgId, replyType, payUrl and the
 * hasDouBiRelation int. Unlike most response types beside it, it does not implement Serializable,
 * so it cannot be passed as a Serializable extra in an Intent or Bundle.
 */
package com.app.model;

import java.util.ArrayList;

public class APIGetMessageList {
	private String lastMsgId;
	private int hasDouBiRelation;
	private ArrayList<Message> listMessage;
	private int replyType;
	private String payUrl;
	public String getLastMsgId() {
		return lastMsgId;
	}
	public void setLastMsgId(String lastMsgId) {
		this.lastMsgId = lastMsgId;
	}
	public ArrayList<Message> getListMessage() {
		return listMessage;
	}
	public void setListMessage(ArrayList<Message> listMessage) {
		this.listMessage = listMessage;
	}
	public int getReplyType() {
		return replyType;
	}
	public void setReplyType(int replyType) {
		this.replyType = replyType;
	}
	public String getPayUrl() {
		return payUrl;
	}
	public void setPayUrl(String payUrl) {
		this.payUrl = payUrl;
	}
	public int getHasDouBiRelation() {
		return hasDouBiRelation;
	}
	public void setHasDouBiRelation(int hasDouBiRelation) {
		this.hasDouBiRelation = hasDouBiRelation;
	}
	
}
