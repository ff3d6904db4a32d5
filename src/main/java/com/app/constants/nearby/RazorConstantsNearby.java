/*
 * Names tracked actions of the nearby feature as String constants: entering pay, calling, batch
 * greeting, praising, replying, leaving messages and entering pages. Unlike the values in
 * RazorConstants, these use snake_case with a nearby_ prefix.
 */
package com.app.constants.nearby;

public class RazorConstantsNearby {

	/**
	 * 跳转聊天页/缘份弹出vip对话框之->支付按钮点击
	 */
	public static final String NEARBY_ENTER_PAY = "nearby_enter_pay";

	/**
	 * 打电话
	 */
	public static final String NEARBY_CALL = "nearby_call";
	
	/**
	 * 批量打招呼
	 */
	public static final String NEARBY_CALL_BATCH = "nearby_call_batch";
	
	/**
	 * 点赞
	 */
	public static final String NEARBY_LEAVE_PRAISE = "nearby_leave_praise";
	
	/**
	 * 回复
	 */
	public static final String NEARBY_LEAVE_REPLY = "nearby_leave_reply";
	
	/**
	 * 留言
	 */
	public static final String NEARBY_LEAVE_MSG = "nearby_leave_msg";
	
	/**
	 * 进入附近的人主题留言互动页
	 */
	public static final String NEARBY_ENTER_LEAVE_WORDS = "nearby_enter_leave_words";
	
	/**
	 * 进入用户空间
	 */
	public static final String NEARBY_ENTER_SPACE = "nearby_enter_space";
	
}
