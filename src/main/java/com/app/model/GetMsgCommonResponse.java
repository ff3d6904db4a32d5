package com.app.model;

import java.util.List;

/**
 * The extra rows of the message list (data of getMsgCommon): recommended members and ads.
 */
public class GetMsgCommonResponse {

	private List<RecommendMember> listRecommendMember;
	private List<Ad> ads;

	public List<RecommendMember> getListRecommendMember() {
		return listRecommendMember;
	}

	public List<Ad> getAds() {
		return ads;
	}
}
