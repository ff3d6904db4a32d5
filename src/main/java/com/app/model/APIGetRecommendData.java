/*
 * Wraps one list of MemberBase entries; the package-private field starts null and changes only
 * through setListMemberBase.
 */
package com.app.model;

import java.util.ArrayList;

public class APIGetRecommendData {
	ArrayList<MemberBase> listMemberBase = null;

	public ArrayList<MemberBase> getListMemberBase() {
		return listMemberBase;
	}

	public void setListMemberBase(ArrayList<MemberBase> listMemberBase) {
		this.listMemberBase = listMemberBase;
	}
}
