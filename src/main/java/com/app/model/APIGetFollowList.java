package com.app.model;

import java.util.ArrayList;

/**
 * One page of followed members (data of getFollowList). listMember is null when the page is empty.
 */
public class APIGetFollowList {

	private int totalCount;
	private ArrayList<Member> listMember;

	public int getTotalCount() {
		return totalCount;
	}

	public ArrayList<Member> getListMember() {
		return listMember;
	}
}
