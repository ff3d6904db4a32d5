/*
 * Carries one id, stored in memberId, which getUid and setUid read and write.
 */
package com.app.model;

public class GetMsgQARequest {

	private String memberId;

	public GetMsgQARequest(String uid) {
		this.memberId = uid;
	}

	public String getUid() {
		return memberId;
	}

	public void setUid(String uid) {
		this.memberId = uid;
	}

}
