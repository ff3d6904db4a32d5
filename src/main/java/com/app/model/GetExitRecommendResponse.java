/*
 * Response holding a list of RecommendMember entries. The list is returned as is, so changes made
 * through the getter are seen by this object.
 */
package com.app.model;

import java.util.ArrayList;

public class GetExitRecommendResponse{
	private ArrayList<RecommendMember> listRecommendMember;

	public ArrayList<RecommendMember> getListRecommendMember() {
		return listRecommendMember;
	}

	public void setListRecommendMember(ArrayList<RecommendMember> listRecommendMember) {
		this.listRecommendMember = listRecommendMember;
	}
}
