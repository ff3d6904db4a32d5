/*
 * Shared constants: metadata key names read by ConfigConstants, byte codes for handler messages,
 * and broadcast action strings that senders and receivers must match exactly. As static final
 * literals they are copied into the code that uses them, so changing a value means rebuilding
 * those callers.
 */
package com.app.constants;

public class Constants 
{
	//api_host
	public final static String META_API_HOST = "api_host";
	//logFlag
	public final static String META_LOG_FLAG = "logFlag";
	
	// send msg type
	public final static byte HANDLER_SHOW_NOTIFICATION = 0x01;
	/**
	 * Codes run 0x01 through 0x05 and each is distinct, so a new code should take an unused value
	 * so that it cannot be confused with an existing one.
	 */
	public final static byte HANDLER_SHOW_MESSAGE = 0x02;
	public final static byte HANDLER_SHOW_VERIFY_EDITTEXT = 0x03;
	public final static byte HANDLER_UPDATE_SESSION_ID = 0x04;
	public final static byte HANDLER_SHOW_HELLO_TEMPLATE = 0x05;

	
	//是否加载空图
	public final static String FLAG_EMPTY_IMAGE = "empty";
	
	//删除拉黑的联系人
	public final static String DEL_MSG = "1";

	//没有头像的美女
	public final static String RECEIVER_CLOSE_NO_HEAD_GIRL = "com.youyuan.RECEIVER_CLOSE_NO_HEAD_GIRL";
	/**
	 * Action strings use two prefixes, "com.youyuan." and "com.yy.". Intent actions match only on
	 * the exact string, so a sender and its receiver must use the same constant, prefix included.
	 */
	public final static String RECEIVER_CLOSE_ACTIVITY_ACTION = "com.youyuan.CLOSE_ACTIVITY";
	public final static String RECEIVER_CLOSE_HOME_ACTIVITY_ACTION = "com.youyuan.CLOSE_HOME_ACTIVITY";
	// 消息
	public static final String RECEIVER_SHOW_NEW_MESSAGE_TAB = "com.youyuan.SHOW_NEW_MESSAGE_TAB";
	/** 更新管理员消息列表单项 */
	public static final String RECEIVER_UPDATE_ADMIN_MSG_ITEM = "com.youyuan.UPDATE_ADMIN_MSG_ITEM";
	public static final String RECEIVER_MSG_EMPTY = "com.youyuan.MSG_EMPTY";
	public static final String RECEIVER_GET_MSG_LIST = "com.yy.RECEIVER_GET_MSG_LIST";
	// 关注
	public final static String RECEIVER_UPDATE_FOLLOW_LIST = "com.youyuan.UPDATE_FOLLOW_LIST";
	// yuanfen
	public final static String RECEIVER_PRELOAD_YUANFEN_OK = "com.youyuan.PRELOAD_YUANFEN_OK";
	/**
	 * The OK and FAILURE outcomes are separate actions, so a listener registered for only one of
	 * them never sees the other outcome.
	 */
	public final static String RECEIVER_PRELOAD_YUANFEN_FAILURE = "com.youyuan.PRELOAD_YUANFEN_FAILURE";
	public final static String RECEIVER_UPDATE_YUANFEN_MEMBER_INFO = "com.youyuan.UPDATE_YUANFEN_MEMBER_INFO";
	public final static String RECEIVER_RESET_YUANFEN_ITEM = "com.youyuan.RESET_YUANFEN_ITEM";
	
	// 与会员空间同步 查看谁看过我同步 搜索同步
	public final static String RECEIVER_UPDATE_SEE_ME_MEMBER_INFO = "com.youyuan.UPDATE_SEE_ME_MEMBER_INFO";
	public final static String RECEIVER_UPDATE_SEARCH_MEMBER_INFO = "com.youyuan.UPDATE_SEARCH_MEMBER_INFO";
	// im push new message
	public final static String RECEIVER_PUSH_PRIVATE_MSG = "com.yy.PUSH_PRIVATE_MSG";
	/**
	 * 更新已读消息列表单项
	 */
	public static final String RECEIVER_INTENT_UPDATE_READ_MSG_ACTION = "com.yy.INTENT_UPDATE_READ_MSG_ACTION";
	/**
	 * 愿缘通过他人的hn
	 */
	public static final String RECEIVER_INTENT_YF_RECEIVE_HN_ACTION = "com.yy.INTENT_YF_RECEIVE_HN_ACTION";
	/**
	 * 接受hidden number后，设置里的刷新动作
	 */
	public static final String RECEIVER_INTENT_SETTING_RECEIVE_HN_ACTION = "com.yy.INTENT_SETTING_RECEIVE_HN_ACTION";
	
	/**
	 * 快捷方式被创建时默认的日期
	 */
	public static final String SHORTCUT_CREATED_DEFAULT_DATE = "2012-03-14T00:00:00+08:00";
}
