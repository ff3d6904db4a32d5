/*
 * Holds the user id and the last message id that a message-list request carries; both are set by
 * the constructor and can be replaced later.
 */
package com.app.model;

public class GetMsgListRequest {

	private String uid;

	private String lastMsgId;

	public GetMsgListRequest(String uid, String lastMsgId) {
		this.uid = uid;
		this.lastMsgId = lastMsgId;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getLastMsgId() {
		return lastMsgId;
	}

	public void setLastMsgId(String lastMsgId) {
		this.lastMsgId = lastMsgId;
	}

}
