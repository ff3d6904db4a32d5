/*
 * Holds int tags for seven nearby-feature network requests, numbered 48 to 54 in order; the same
 * numbers also appear in NetWorkTagConstants, so a tag is only clear together with its class.
 */
package com.app.constants.nearby;

public class NetWorkTagConstantsNearby {

	/**
	 * 附近的人列表
	 */
	public static final int TAG_NEARBY_PERSON = 48;
	
	/**
	 * 大图标呼唤用户
	 */
	public static final int TAG_CALL_USER_ROUND = 49;
	
	/**
	 * 批量打招呼
	 */
	public static final int TAG_CALL_USER_ROUND_BATCH = 50;
	
	/**
	 * 点赞、评论、回复
	 */
	public static final int TAG_LEAVE_WORDS = 51;
	
	/**
	 * 用户点赞、评论、回复动作
	 */
	public static final int TAG_CALL_USER_WORDS = 52;
	
	/**
	 * 发表留言
	 */
	public static final int TAG_PUBLISH_LEAVE_WORD = 53;
	/**
	 * 发表主题详细页
	 */
	public static final int TAG_TOPIC_DETAILS = 54;
}
