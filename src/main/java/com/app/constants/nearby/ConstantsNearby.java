/*
 * Groups small int and String codes for the nearby feature: refresh type, praise state, deleted
 * state, dialog type and message action.
 */
package com.app.constants.nearby;

public class ConstantsNearby {
	/** 0 默认的顶部刷新方式，1为地理位置，2 为活动 */
	public static final int NEARBY_TYPE_DEFAULT = 0;
	public static final int NEARBY_TYPE_PERSON = 1;
	public static final int NEARBY_TYPE_LMSG = 2;
	/** 是否点过赞 1 点过赞 */
	public static final int LMSG_PRAISE_NO = 0;
	public static final int LMSG_PRAISE_ED = 1;
	/** 是否被删除过 1 被删除过 */
	public static final String LMSG_CARD_NO = "0";
	public static final String LMSG_CARD_ONE = "1";
	/** 弹框跳转的type 1 评论评论框 2 打卡成功讯息框 */
	public static final int LMSG_CARD_DIALOG = 1;
	public static final int LMSG_CARD_FINISH_DIALOG= 2;
	/**
	 * These three reuse 1 and 2 like the groups above, so a code only has meaning inside its own
	 * group.
	 */
	public static final int MSG_REPLY = 1;
	public static final int MSG_ACCORD = 2;
	public static final int MSG_REPLY_COMMENT = 3;
	
}
