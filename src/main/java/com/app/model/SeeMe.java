package com.app.model;

import java.io.Serializable;

/**
 * One "who saw me" record: the visitor and the time of the visit.
 */
public class SeeMe implements Serializable {

	private static final long serialVersionUID = -5768741583112143497L;

	private String id;
	private String time;
	private Member member;

	public void setId(String id) {
		this.id = id;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public Member getMember() {
		return member;
	}

	public void setMember(Member member) {
		this.member = member;
	}
}
