package com.app.model;

import java.util.ArrayList;

/**
 * One page of "who saw me" records (data of getSeeMeList).
 */
public class APIGetSeeMeList {

	private int totalCount;
	private ArrayList<SeeMe> listSeeMe;

	public int getTotalCount() {
		return totalCount;
	}

	public ArrayList<SeeMe> getListSeeMe() {
		return listSeeMe;
	}
}
