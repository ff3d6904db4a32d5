/*
 * Names, as short String values, the screen or event from which the user reached another page,
 * mostly a user's space. Each value is distinct within the class, so a recorded source maps back
 * to exactly one constant.
 */
package com.app.constants;

/**
 * 跳转统计
 */
public class ViewFromConstants {

	/** 用户空间的来源 */
	public static final String FROM_SEE_ME_LIST = "seeMeList";
	public static final String FROM_AVOID_INFO = "avoidInfo";
	/** 主页的头像点击 */
	public static final String FROM_HEAD_MENU = "headMenu";
	/** 点击推送消息进入对方用户空间 */
	public static final String FROM_PUSH_USER_SPACE = "pushUserSpace";
	//从信件列表界面中的下载用户资料的点击
	public static final String FROM_RECEIVE_HN = "receivedHn";
	/** 点我的进入空间 */
	public static final String FROM_MY_SPACE = "mySpace";
	//注册时资料收集部分
	public static final String FROM_REGISTER_ASK_4_INFO = "ask4info";
	//如果是新用户收到拍照消息进入用户空间
	public static final String FROM_PUSH_NEW_MESSAGE = "pushNewMessage";
	/** 新关注用户进入空间 */
	public static final String FROM_NEW_PUSH_USER_SPACE = "newPushUserSpace";
	/** 关注列表进入空间 */
	public static final String FROM_FOLLOW_LIST = "followList";
	/** 招回消息进入空间 */
	public static final String FROM_PUSH_USER_RECALL = "pushUserRecall";
	/** 消息列表进入空间 */
	public static final String FROM_MESSAGE = "message";
	/** 最新消息进入空间 */
	public static final String FROM_NEW_MESSAGE_VIEW = "newMessageView";
	
	/**
	 * Its value messageLeftFragment differs from message (FROM_MESSAGE) and newMessageView, so
	 * these three message entry points stay separate sources.
	 */
	public static final String FROM_MESSAGE_LEFT_FRAGMENT = "messageLeftFragment";
	
	/** 私密会成功界面进入空间 */
	public static final String FROM_PRI_MSG = "priMsg";
	/** 管理员站内信进入空间 */
	public static final String FROM_ADMIN_MESSAGE = "adminMessage";

	public static final String FROM_HOME_ACTIVITY = "homeActivity";

	/**
	 * Name and value differ here: the constant is FROM_SEARCH_RESULT but its text is
	 * searchResultActivity, as FROM_YUAN_FEN holds yuanFenActivity; searching by recorded text
	 * must use the value.
	 */
	public static final String FROM_SEARCH_RESULT = "searchResultActivity";
	public static final String FROM_PUSH_NEW_REPLY_MSG = "pushNewReplyMsg";
	public static final String FROM_PUSH_WAP_URL = "pushWapUrl";
	public static final String FROM_YUAN_FEN = "yuanFenActivity";
	public static final String FROM_NEARBY_MSG_ITEM_COMMENT = "nearbyMsgItemComment";
	/**
	 * A new source needs a value no other field here uses, or two entry points would share one
	 * text.
	 */
	public static final String FROM_PAY_INTERCEPT_DIALOG = "payInterceptDialog";
}
