package com.app.model;

import java.io.Serializable;

/**
 * One conversation of the message list: the other member and the time of its last message.
 * ownedMemberId is the member the box belongs to.
 */
public class MessageBox implements Serializable {

	private static final long serialVersionUID = -9019164815752648599L;

	private String id;
	private Member member;
	private boolean isRead;
	private String ownedMemberId;
	private int hasDouBiRelation;
	private String time;

	public String getId() {
		return id;
	}

	public Member getMember() {
		return member;
	}

	public void setMember(Member member) {
		this.member = member;
	}

	public boolean isRead() {
		return isRead;
	}

	public void setRead(boolean isRead) {
		this.isRead = isRead;
	}

	public String getOwnedMemberId() {
		return ownedMemberId;
	}

	public int getHasDouBiRelation() {
		return hasDouBiRelation;
	}

	public String getTime() {
		return time;
	}
}
