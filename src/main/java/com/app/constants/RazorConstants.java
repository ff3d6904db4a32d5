/*
 * Holds the String names of tracked user actions: taps on the bottom tabs, list items and user
 * photos, actions in the yuanfen list, nearby-person pushes and message lists, and two app-level
 * counts. Each field is a constant with a short camelCase value, and the class has no behaviour of
 * its own.
 */
package com.app.constants;

/**
 * Because the values are compile-time String constants, their text is copied into each user at
 * compile time, so a changed value only reaches recompiled classes. Field name and value don't
 * always match, as with BTN_YF_SAY_HELLO, whose value is xiehouSayHello.
 */
public class RazorConstants {

    /**
     * 点击tab栏 附近的人
     */
    public static final String BTN_TAB_NEAR_BY_PERSON="tabNearByPerson";
    /**
     * 点击tab栏 缘分
     */
    public static final String BTN_TAB_YUANFEN="tabYuanfen";
    /**
     * 点击tab栏 邮箱
     */
    public static final String BTN_TAB_MAILBOX="tabMailbox";
    /**
     * 点击tab栏 我
     */
    public static final String BTN_TAB_ME="tabMe";


    /**
     * 点击推荐
     */
    public static final String BTN_TAB_RECOMMEND="tabRecommend";

    /**
     * item点击
     */
    public static final String LIST_ITEM_CLICK="listItemClick";
    /**
     * 用户头像点击
     */
    public static final String USER_IMAGE_CLICK="userImageClick";

    /**
     * 缘分列表查看用户详细信息
     */
    public static final String BTN_YF_VIEW_MEMBER ="yuanfenViewMember";
    /**
     * 缘分列表点击打招呼
     */
    public static final String BTN_YF_SAY_HELLO ="xiehouSayHello";
    /**
     * 缘分列表点击访问空间
     */
    public static final String BTN_YF_VISIT_OPPOSITE_SPACE ="yuanfenVisitOppositeSpace";

    /**
     * 附近的人主动推送
     */
    public static final String BTN_PUSH_NEARBY_MSG_EXTERNAL ="exNearbyMsg";
    /**
     * 附近的人内部推送(小红点)
     */
    public static final String BTN_PUSH_NEARBY_MSG_INTERNAL ="inNearbyMsg";
    /**
     * 附近的人最新消息列表
     */
    public static final String BTN_ENTER_NEARBY_MSG_EXTERNAL ="exNearbyNewMsgList";
    /**
     * 附近的人最新消息列表(小红点)
     */
    public static final String BTN_ENTER_NEARBY_MSG_INTERNAL ="inNearbyNewMsgList";
    /**
     * 引导打开详情页
     */
    public static final String BTN_OPNE_MSG_DETAIL ="openMsgDetail";

    /**
     * 外部流量量
     */
    public static final String OTHER_START_APP = "startApp";
    /**
     * 激活量
     */
    public static final String OTHER_JIHUO = "jihuo";
}
