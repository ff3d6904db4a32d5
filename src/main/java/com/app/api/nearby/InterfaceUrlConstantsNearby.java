package com.app.api.nearby;

/**
 * 附近url列表
 */
public class InterfaceUrlConstantsNearby {
    /** 获取附近的人列表 */
    public static final String URL_NREARBY_PERSON = "around_person_json";
    /** 发起通话 */
    public static final String URL_CALL_USER_ROUND = "call_user_round";
    /**批量拨打电话*/
    public static final String URL_CALL_USER_ROUND_BATCH = "call_user_round_batch";
    /** 留言获取的集合 */
    public static final String URL_LEAVE_WORDS = "get_leave_words";
    /** 留言打电话 */
    public static final String URL_CALL_USER_WORDS = "call_user_words";
    //发布留言
    public static final String URL_PUBLISH_LEAVE_WORD = "publish_leave_word";
    //留言话题详情
    public static final String URL_TOPIC_DETAILS = "get_leave_words_person";


}
