/*
 * Login response: the logged-in Member, the server time as a long, and a list of recommended
 * members. APIRegister carries the same server time as a String, so values from the two are not
 * directly interchangeable.
 */
package com.app.model;

import java.util.ArrayList;

public class APILogin{
	private Member member;
	private long serverTime;
	private ArrayList<Member> listRecommendMember;

	public Member getMember() {
		return member;
	}

	public void setMember(Member member) {
		this.member = member;
	}

	public long getServerTime() {
		return serverTime;
	}

	public void setServerTime(long serverTime) {
		this.serverTime = serverTime;
	}

	public ArrayList<Member> getListRecommendMember() {
		return listRecommendMember;
	}

	public void setListRecommendMember(ArrayList<Member> listRecommendMember) {
		this.listRecommendMember = listRecommendMember;
	}
}
