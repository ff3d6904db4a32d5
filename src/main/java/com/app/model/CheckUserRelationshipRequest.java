/*
 * Request body carrying one member id; the constructor and the Uid accessors read and write the
 * memberId field.
 */
package com.app.model;

public class CheckUserRelationshipRequest {
	private String memberId;
	public CheckUserRelationshipRequest(String uid){
		this.memberId=uid;
	}
	public String getUid() {
		return memberId;
	}
	public void setUid(String uid) {
		this.memberId = uid;
	}
}
