package com.app.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One page of search results (data of getRecommend). The list is null when the page is empty.
 */
public class APIGetRecommend implements Serializable {

	private static final long serialVersionUID = -8116387814482638718L;

	private ArrayList<RecommendMember> listRecommendMember;

	public ArrayList<RecommendMember> getListRecommendMember() {
		return listRecommendMember;
	}
}
