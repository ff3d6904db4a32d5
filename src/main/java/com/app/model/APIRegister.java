/*
 * Register response holding the new Member, serverTime as a String, a qaSwitch flag and a list of
 * recommended members.
 */
package com.app.model;

import java.util.ArrayList;

public class APIRegister {
	private Member member;
	private String serverTime;
	private boolean qaSwitch;
	private ArrayList<Member> listRecommendMember;

	public Member getMember() {
		return member;
	}

	public void setMember(Member member) {
		this.member = member;
	}

	public String getServerTime() {
		return serverTime;
	}

	public void setServerTime(String serverTime) {
		this.serverTime = serverTime;
	}

	public ArrayList<Member> getListRecommendMember() {
		return listRecommendMember;
	}

	public void setListRecommendMember(ArrayList<Member> listRecommendMember) {
		this.listRecommendMember = listRecommendMember;
	}

	/**
	 * qaSwitch is false until set; the accessor pair follows the isX/setX naming used for
	 * booleans.
	 */
	public boolean isQaSwitch() {
		return qaSwitch;
	}

	public void setQaSwitch(boolean qaSwitch) {
		this.qaSwitch = qaSwitch;
	}

}
