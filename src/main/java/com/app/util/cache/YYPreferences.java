/*
 * Persists app-wide settings and per-member flags as key/value pairs in the application's default
 * SharedPreferences file, through one lazily created shared instance. Each getter fetches the
 * preferences through getPreferences, and each setter builds an editor through getEditor and
 * writes synchronously with commit, returning commit's success flag. Most accessors fall back to a
 * fixed value, and most setters return false, when no context is held. The accessors from
 * isShowYfGuide through getLastSessionId dereference the preferences directly, so they require the
 * static context to be set first.
 */
package com.app.util.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.app.YYApplication;
import com.yy.BasePreferences;
import com.yy.util.LogUtils;

/**
 * The key strings below are the names under which values persist. Renaming one leaves values
 * stored under the old name unread. YYPreferencesNearby writes to the same default file, so its
 * keys must not equal these.
 */
public class YYPreferences extends BasePreferences {
    /**
     * Created on the first getInstance call and returned unchanged by every later call.
     */
    private static YYPreferences instance;
    /**
     * Static, so one context serves every call. getPreferences returns null while it is null, and
     * that null selects the fallback values in the guarded accessors.
     */
    private static Context mContext;
    private final String TAG_CURRENT_MEMBER_ID = "currentMemberId";
    private final String TAG_GET_MESSAGE_TIME = "getMessageTime";
    private final String TAG_GET_NOTIFICATION_TIME = "getNotificationTime";
    private final String TAG_PUSH_INTERVAL_TIME = "intervalTime";
    private final String TAG_GET_PULL_TIME = "getPullTime";
    private final String TAG_IS_FOREGROUND = "isForeground";
    private final String TAG_PUSH_NEW_MSG_INTERVAL_TIME = "newMsgIntervalTime";
    private final String TAG_PUSH_NOTIFY_INTERVAL_TIME = "notifyIntervalTime";
    /**
     * Read and written by isOpenLoopPush and setOpenLoopPush. isOpenPush uses TAG_IS_OPEN_PUST
     * instead, so the two flags are stored independently.
     */
    private final String TAG_PUSH_GET_NEW_MESSAGE = "isOpenNewMessagePush";// 是否开启推送新消息
    private final String TAG_GET_MESSAGE_BOX_ID = "getMessageBoxId";
    private final String TAG_IS_DELETE_LOCAL_USER_MESSAGE = "isDeleteLocalUserMessage";// 是否清除本地用户信息
    private final String TAG_IS_SHORTCUT_CREATED = "isShortcutCreated_v1_2_0";// 首页快捷键
    private final String TAG_IS_SHOW_ASK4INFO = "isShowAsk4Info";// 是否显示Ask4Info
    private final String TAG_INIT_CLIENT = "initClient";//初始化程序
    private final String TAG_IS_SHOW_HOME_YUANFEN_GUIDE = "isShowHomeYuanFenGuide";// 默认主页面的对话框
    private final String TAG_IS_SHOW_YUANFEN_SAYHELLO_GUIDE = "isShowYuanFenSayHelloGuide";// 是否显示缘分认识新朋友打招呼的引导
    private final String TAG_NOTIFICATION_RING_TONE = "ringTone";
    private final String TAG_NOTIFICATION_NEW_MAIL_VIBRATE = "newMailVibrate";
    private final String TAG_IS_PAY_URL = "PayUrl";
    private final String TAG_IS_SHOW_QA = "isShowQa";
    private final String TAG_TASK_RESIDUE_BEAN = "residueBean";
    private final String TAG_IS_SHOW_YUANFEN_TASK = "isShowYuanFenTaskDialog";
    private final String TAG_IS_OPEN_PUST = "isOpenPush";
    private final String TAG_IS_OPEN_LOOP = "isOpenLoop";

    private final String TAG_RETRY_XG = "retryXG";
    private final String TAG_RETRY_TENCENT_MID = "retryTencentMid";

    private final String TAG_IS_SHOW_YUANFEN_NOVICE_GUIDE = "tag_is_show_yuanfen_novice_guide"; // 是否显示缘分新手引导
    private final String TAG_GENDER = "tag_gender";// 持久化性别
    private final String TAG_COUNT_DOWN_TIME = "tag_count_down_time";
    private final String TAG_IS_HAS_MISSED_YF = "tag_is_has_missed_yf";
    private final String TAG_NEARBY_LEAVE_MSG_LIST_GUIDE = "nearby_leave_msg_list_guide";
    private final String TAG_LASTSESSIONID = "lastSessionId";

    /**
     * Overwrites the static context with whichever context triggers the first creation, including
     * null.
     */
    private YYPreferences(Context context) {
        mContext = context;
    }


    /**
     * Passes YYApplication.getInstance() as the context. That context is used only when it
     * triggers creation or the stored context is still null.
     */
    public static YYPreferences getInstance() {
        return getInstance(YYApplication.getInstance());
    }

    public static YYPreferences getInstance(Context context) {
        // The instance is built once. Contexts passed on later calls do not replace it.
        if (instance == null) {
            instance = new YYPreferences(context);
        }

        // Fills the context only while it is missing. For example, getInstance(null) followed by
        // getInstance(ctx) builds the instance with null and then stores ctx here. After that,
        // later contexts are ignored.
        if (mContext == null) {
            mContext = context;
        }

        return instance;
    }

    /**
     * Returns a fresh editor on each call, so a setter commits only the key it puts. Returns null
     * when there is no context, which is the case the guarded setters turn into false.
     */
    private SharedPreferences.Editor getEditor() {
        SharedPreferences pref = getPreferences();
        return (pref != null) ? pref.edit() : null;
    }

    /**
     * Looks up the default preferences again on every call. Returns null when no context is held.
     */
    private SharedPreferences getPreferences() {
        return (mContext != null) ? PreferenceManager.getDefaultSharedPreferences(mContext) : null;
    }

    /**
     * 获取当前的MemberId
     */
    public String getCurrentMemberId() {
        SharedPreferences preference = getPreferences();
        // An unset member id reads as the string "0", not as null or empty, both when nothing is
        // stored and when there is no context.
        return (preference != null) ? preference.getString(TAG_CURRENT_MEMBER_ID, "0") : "0";
    }

    /**
     * 设置当前的MemberId
     */
    public boolean setCurrentMemberId(String currentMemberId) {
        SharedPreferences.Editor editor = getEditor();
        // commit writes synchronously and reports whether the write reached storage. A false
        // result can also mean there was no editor.
        return (editor != null) ? editor.putString(TAG_CURRENT_MEMBER_ID, currentMemberId).commit() : false;
    }

    /**
     * 从客户端设备本地获取得上次更新时间
     */
    public String getMessageTime() {
        // Stored as a string. Reads "0" when unset or when there is no context, the same
        // convention as getNotificationTime.
        SharedPreferences preference = getPreferences();
        return (preference != null) ? preference.getString(TAG_GET_MESSAGE_TIME, "0") : "0";
    }

    /**
     * 在客户端设备本地保存上次更新时间
     */
    public boolean setMessageTime(String messageTime) {
        SharedPreferences.Editor editor = getEditor();
        return (editor != null) ? editor.putString(TAG_GET_MESSAGE_TIME, messageTime).commit() : false;
    }

    /**
     * 从客户端设备本地获取得上次更新时间
     */
    public String getNotificationTime() {
        SharedPreferences preference = getPreferences();
        return (preference != null) ? preference.getString(TAG_GET_NOTIFICATION_TIME, "0") : "0";
    }

    /**
     * 在客户端设备本地保存上次更新时间
     */
    public boolean setNotificationTime(String notificationTime) {
        SharedPreferences.Editor editor = getEditor();
        return (editor != null) ? editor.putString(TAG_GET_NOTIFICATION_TIME, notificationTime).commit() : false;
    }

    /**
     * 从客户端设备本地获取消息箱id
     */
    public String getMessageBoxId() {
        SharedPreferences preference = getPreferences();
        return (preference != null) ? preference.getString(TAG_GET_MESSAGE_BOX_ID, "0") : "0";
    }

    /**
     * 在客户端设备本地保存消息箱id
     */
    public boolean setMessageBoxId(String messageTime) {
        // Stores the given string under the message box id key, whatever the parameter name
        // suggests.
        SharedPreferences.Editor editor = getEditor();
        return (editor != null) ? editor.putString(TAG_GET_MESSAGE_BOX_ID, messageTime).commit()
                : false;
    }


    /**
     * 获取推送信息轮询间隔时间
     */
    public int getIntervalTime() {
        SharedPreferences preference = getPreferences();
        // Defaults to 2 when unset or when there is no context.
        return (preference != null) ? preference.getInt(TAG_PUSH_INTERVAL_TIME, 2) : 2;
    }

    /**
     * 设置推送信息轮询间隔时间
     */
    public boolean setIntervalTime(int intervalTime) {
        // The value is logged only when LogUtils.DEBUG is set. The write happens either way.
        if (LogUtils.DEBUG)
            LogUtils.e("客户端取信轮询间隔时间：" + intervalTime);
        SharedPreferences.Editor editor = getEditor();
        return (editor != null) ? editor.putInt(TAG_PUSH_INTERVAL_TIME, intervalTime).commit() : false;
    }

    /**
     * 获取新消息轮询间隔时间，时间单位是毫秒，默认1分钟
     */
    public int getNewMsgIntervalTime() {
        SharedPreferences preference = getPreferences();
        // The default is 1000 * 60 = 60000 ms, used both when unset and when there is no context.
        return (preference != null) ? preference.getInt(TAG_PUSH_NEW_MSG_INTERVAL_TIME, 1000 * 60) : 1000 * 60;
    }

    /**
     * 设置新消息轮询间隔时间，时间单位是毫秒
     */
    public boolean setNewMsgIntervalTime(int intervalTime) {
        if (LogUtils.DEBUG)
            LogUtils.e("获取新消息间隔时间：" + intervalTime);
        SharedPreferences.Editor editor = getEditor();
        return (editor != null) ? editor.putInt(TAG_PUSH_NEW_MSG_INTERVAL_TIME, intervalTime).commit() : false;
    }

    /**
     * 获取通知轮询间隔时间，时间单位是毫秒，默认2分钟
     */
    public int getNotifyIntervalTime() {
        SharedPreferences preference = getPreferences();
        // The default is 1000 * 60 * 2 = 120000 ms, used both when unset and when there is no
        // context.
        return (preference != null) ? preference.getInt(TAG_PUSH_NOTIFY_INTERVAL_TIME, 1000 * 60 * 2) : 1000 * 60 * 2;
    }

    /**
     * 设置通知轮询间隔时间，时间单位是毫秒
     */
    public boolean setNotifyIntervalTime(int notifyIntervalTime) {
        if (LogUtils.DEBUG)
            LogUtils.e("获取通知间隔时间：" + notifyIntervalTime);
        SharedPreferences.Editor editor = getEditor();
        return (editor != null) ? editor.putInt(TAG_PUSH_NOTIFY_INTERVAL_TIME, notifyIntervalTime).commit() : false;
    }

    /**
     * 是否需要轮询
     */
    public boolean isOpenLoopPush() {
        SharedPreferences preference = getPreferences();
        // Reads true until false is committed, and also reads true when there is no context.
        return (preference != null) ? preference.getBoolean(TAG_PUSH_GET_NEW_MESSAGE, true) : true;
    }

    /**
     * 是否需要轮询
     */
    public boolean setOpenLoopPush(boolean isOpenNewMessagePush) {
        if (LogUtils.DEBUG) {
            // Index 1 of a fresh Throwable's stack trace is the frame that called this method, so
            // the log names the caller. For example, it produces "[Foo.java->run->42:]
            // AlarmReceiver setOpenLoopPush == false".
            StackTraceElement[] tmpStaTraEle = new Throwable().getStackTrace();
            String flag = tmpStaTraEle[1].getFileName() + "->" + tmpStaTraEle[1].getMethodName() + "->"
                    + tmpStaTraEle[1].getLineNumber() + ":";
            String output = String.format("[%s] %s", flag, "AlarmReceiver setOpenLoopPush == " + isOpenNewMessagePush);
            LogUtils.v(output);
        }

        SharedPreferences.Editor editor = getEditor();
        return (editor != null) ? editor.putBoolean(TAG_PUSH_GET_NEW_MESSAGE, isOpenNewMessagePush).commit() : false;
    }

    /**
     * 是否清除用户信息
     */
    public boolean isDeleteLocalUserMessage() {
        SharedPreferences preference = getPreferences();
        // Reads false until true is committed.
        return (preference != null) ? preference.getBoolean(TAG_IS_DELETE_LOCAL_USER_MESSAGE, false) : false;
    }

    /**
     * 是否清除用户信息
     */
    public boolean setDeleteLocalUserMessage(boolean isDeleteLocalUserMessage) {
        SharedPreferences.Editor editor = getEditor();
        return (editor != null) ? editor.putBoolean(TAG_IS_DELETE_LOCAL_USER_MESSAGE, isDeleteLocalUserMessage).commit()
                : false;
    }

    /**
     * 首页快捷键
     */
    public boolean isShortcutCreated() {
        SharedPreferences preference = getPreferences();
        // Reads false until a creation is recorded with true.
        return (preference != null) ? preference.getBoolean(TAG_IS_SHORTCUT_CREATED, false) : false;
    }

    /**
     * 首页快捷键
     */
    public boolean setShortcutCreated(boolean isShortcutCreated) {
        SharedPreferences.Editor editor = getEditor();
        return (editor != null) ? editor.putBoolean(TAG_IS_SHORTCUT_CREATED, isShortcutCreated).commit() : false;
    }

    /**
     * 是否显示Ask4Info
     */
    public boolean isShowAsk4Info() {
        SharedPreferences preference = getPreferences();
        return (preference != null) ? preference.getBoolean(TAG_IS_SHOW_ASK4INFO, false) : false;
    }

    /**
     * 是否显示Ask4Info
     */
    public boolean setShowAsk4Info(boolean isShowAsk4Info) {
        SharedPreferences.Editor editor = getEditor();
        return (editor != null) ? editor.putBoolean(TAG_IS_SHOW_ASK4INFO, isShowAsk4Info).commit() : false;
    }

    /**
     * 初始化程序
     */
    public boolean isInitClient() {
        SharedPreferences preference = getPreferences();
        // Reads true until false is committed, and also reads true when there is no context.
        return (preference != null) ? preference.getBoolean(TAG_INIT_CLIENT, true) : true;
    }

    /**
     * 初始化程序
     */
    public boolean setInitClient(boolean isInitClient) {
        SharedPreferences.Editor editor = getEditor();
        return (editor != null) ? editor.putBoolean(TAG_INIT_CLIENT, isInitClient).commit() : false;
    }

    /**
     * 是否显示默认首页的对话框
     */
    public boolean isShowHomeYuanFenGuide() {
        SharedPreferences preference = getPreferences();
        // Reads true until false is committed, and also reads true when there is no context.
        return (preference != null) ? preference.getBoolean(TAG_IS_SHOW_HOME_YUANFEN_GUIDE, true) : true;
    }

    /**
     * 是否显示默认首页的对话框
     */
    public boolean setShowHomeYuanFenGuide(boolean isShowHomeYuanFenGuide) {
        SharedPreferences.Editor editor = getEditor();
        return (editor != null) ? editor.putBoolean(TAG_IS_SHOW_HOME_YUANFEN_GUIDE, isShowHomeYuanFenGuide).commit()
                : false;
    }

    /**
     * 是否显示第一次点打招呼的引导
     */
    public boolean isShowYuanFenSayHelloGuide() {
        SharedPreferences preference = getPreferences();
        return (preference != null) ? preference.getBoolean(TAG_IS_SHOW_YUANFEN_SAYHELLO_GUIDE, true) : true;
    }

    /**
     * 是否显示第一次点打招呼的引导
     */
    public boolean setShowYuanFenSayHelloGuide(boolean isShowYuanFenSayHelloGuide) {
        SharedPreferences.Editor editor = getEditor();
        return (editor != null) ? editor.putBoolean(TAG_IS_SHOW_YUANFEN_SAYHELLO_GUIDE, isShowYuanFenSayHelloGuide).commit()
                : false;
    }

    /**
     * 是否开启提示音
     */
    public boolean isRingTone() {
        SharedPreferences preference = getPreferences();
        // Reads true when unset but false when no context is held.
        return (preference != null) ? preference.getBoolean(TAG_NOTIFICATION_RING_TONE, true) : false;
    }

    /**
     * 设置提示音
     */
    public boolean setRingTone(boolean isRingTone) {
        SharedPreferences.Editor editor = getEditor();
        return (editor != null) ? editor.putBoolean(TAG_NOTIFICATION_RING_TONE, isRingTone).commit() : false;
    }

    /**
     * 是否开启震动
     */
    public boolean isNewMailVibrate() {
        SharedPreferences preference = getPreferences();
        // Reads true when unset but false when no context is held.
        return (preference != null) ? preference.getBoolean(TAG_NOTIFICATION_NEW_MAIL_VIBRATE, true) : false;
    }

    /**
     * 设置震动
     */
    public boolean setNewMailVibrate(boolean isNewMailVibrate) {
        SharedPreferences.Editor editor = getEditor();
        return (editor != null) ? editor.putBoolean(TAG_NOTIFICATION_NEW_MAIL_VIBRATE, isNewMailVibrate).commit() : false;
    }

    /**
     * 获取充值地址
     */
    public String getPayUrl() {
        SharedPreferences preference = getPreferences();
        // Returns an empty string when unset or when there is no context.
        return (preference != null) ? preference.getString(TAG_IS_PAY_URL, "") : "";
    }

    /**
     * 设置充值地址
     */
    public boolean setPayUrl(String payUrl) {
        SharedPreferences.Editor editor = getEditor();
        return (editor != null) ? editor.putString(TAG_IS_PAY_URL, payUrl).commit() : false;
    }

    /**
     * 是否显示Qa
     */
    public boolean getShowQa() {
        SharedPreferences preference = getPreferences();
        // Reads false until true is committed.
        return (preference != null) ? preference.getBoolean(TAG_IS_SHOW_QA, false) : false;
    }

    /**
     * 设置是否显示Qa
     */
    public boolean setShowQa(boolean isShowQa) {
        SharedPreferences.Editor editor = getEditor();
        return (editor != null) ? editor.putBoolean(TAG_IS_SHOW_QA, isShowQa).commit() : false;
    }

    /**
     * 获取剩余的bean数量
     */
    public int getResidueBeanCount() {
        SharedPreferences preference = getPreferences();
        // The default of -1 lets callers tell a never-stored count apart from a stored 0.
        return (preference != null) ? preference.getInt(TAG_TASK_RESIDUE_BEAN, -1) : -1;
    }

    /**
     * 设置剩余的bean数量
     */
    public boolean setResidueBeanCount(int residueBeanCout) {
        SharedPreferences.Editor editor = getEditor();
        return (editor != null) ? editor.putInt(TAG_TASK_RESIDUE_BEAN, residueBeanCout).commit() : false;
    }

    /**
     * 显示缘分的任务对话框
     */
    public boolean isShowYuanFenTaskDialog() {
        SharedPreferences preference = getPreferences();
        // Reads false when unset but true when no context is held.
        return (preference != null) ? preference.getBoolean(TAG_IS_SHOW_YUANFEN_TASK, false) : true;
    }

    /**
     * 显示缘分的任务对话框
     */
    public boolean setShowYuanFenTaskDialog(boolean isShowYuanFenTaskDialog) {
        SharedPreferences.Editor editor = getEditor();
        return (editor != null) ? editor.putBoolean(TAG_IS_SHOW_YUANFEN_TASK, isShowYuanFenTaskDialog).commit() : false;
    }

    /**
     * 是否开启推送新消息
     */
    public boolean isOpenPush() {
        SharedPreferences preference = getPreferences();
        // Reads false when unset but true when no context is held.
        return (preference != null) ? preference.getBoolean(TAG_IS_OPEN_PUST, false) : true;
    }

    /**
     * 设置是否开启推送新消息
     */
    public boolean setOpenPush(boolean isOpenPush) {
        SharedPreferences.Editor editor = getEditor();
        return (editor != null) ? editor.putBoolean(TAG_IS_OPEN_PUST, isOpenPush).commit() : false;
    }

    /**
     * 是否开启轮询
     */
    public boolean isOpenLoop() {
        SharedPreferences preference = getPreferences();
        // Reads false when unset but true when no context is held.
        return (preference != null) ? preference.getBoolean(TAG_IS_OPEN_LOOP, false) : true;
    }

    /**
     * 设置是否开启轮询
     */
    public boolean setOpenLoop(boolean isOpenLoop) {
        SharedPreferences.Editor editor = getEditor();
        return (editor != null) ? editor.putBoolean(TAG_IS_OPEN_LOOP, isOpenLoop).commit() : false;
    }

    /**
     * 获取XG重试次数
     */
    public int getRetryXG() {
        SharedPreferences preference = getPreferences();
        // The count reads 0 until a value is committed.
        return (preference != null) ? preference.getInt(TAG_RETRY_XG, 0) : 0;
    }

    /**
     * 设置XG重试次数
     */
    public boolean setRetryXG(int retryXG) {
        SharedPreferences.Editor editor = getEditor();
        return (editor != null) ? editor.putInt(TAG_RETRY_XG, retryXG).commit() : false;
    }

    public int getRetryTencentMid() {
        SharedPreferences preference = getPreferences();
        // The count reads 0 until a value is committed.
        return (preference != null) ? preference.getInt(TAG_RETRY_TENCENT_MID, 0) : 0;
    }

    public boolean setRetryTencentMid(int retry) {
        SharedPreferences.Editor editor = getEditor();
        return (editor != null) ? editor.putInt(TAG_RETRY_TENCENT_MID, retry).commit() : false;
    }

    public boolean isShowYfGuide() {
        // Uses the preferences without a null check, so the static context must already be set.
        // Reads true until false is committed.
        return getPreferences().getBoolean(TAG_IS_SHOW_YUANFEN_NOVICE_GUIDE, true);
    }

    public boolean setShowYfGuide(boolean b) {
        return getEditor().putBoolean(TAG_IS_SHOW_YUANFEN_NOVICE_GUIDE, b).commit();
    }

    public boolean isShowNearbyLeaveMsgGuide() {
        // Needs a set context like isShowYfGuide. Reads true until false is committed.
        return getPreferences().getBoolean(TAG_NEARBY_LEAVE_MSG_LIST_GUIDE, true);
    }

    public boolean setShowNearbyLeaveMsgGuide(boolean b) {
        return getEditor().putBoolean(TAG_NEARBY_LEAVE_MSG_LIST_GUIDE, b).commit();
    }

    public int getGender() {
        // Reads -1 until a gender is stored. Needs a set context.
        return getPreferences().getInt(TAG_GENDER, -1);
    }

    /**
     * 设置性别
     */
    public boolean setGender(int gender) {
        return getEditor().putInt(TAG_GENDER, gender).commit();
    }

    /**
     * 获取登陆时间
     */
    public String getLoginTime(String memberId) {
        // The member id itself is the key, in the same file as the fixed keys, so member "123"
        // reads key "123". A member id equal to one of the tag strings would share that entry.
        // Returns an empty string when unset.
        return getPreferences().getString(memberId, "");
    }

    /**
     * 设置登陆时间
     */
    public boolean setLoginTime(String memberId, String time) {
        SharedPreferences.Editor editor = getEditor();
        // Uses the editor without a null check, so a context must be set.
        return editor.putString(memberId, time).commit();
    }

    /**
     * 获取缘分过期时间
     */
    public long getCountDownTime(String memberId) {
        // The key is the tag joined with the member id, for example "tag_count_down_time" + "123"
        // = "tag_count_down_time123", so each member keeps its own entry. Returns 0 when unset.
        return getPreferences().getLong(TAG_COUNT_DOWN_TIME + memberId, 0);
    }

    /**
     * 设置缘分过期时间
     */
    public boolean setCountDownTime(String memberId, long time) {
        SharedPreferences.Editor editor = getEditor();
        return editor.putLong(TAG_COUNT_DOWN_TIME + memberId, time).commit();
    }

    public boolean isHasMissedYf(String memberId) {
        // Per-member key built the same way, for example "tag_is_has_missed_yf123". Returns false
        // when unset.
        return getPreferences().getBoolean(TAG_IS_HAS_MISSED_YF + memberId,false);
    }

    public boolean setHasMissedYf(String memberId, boolean has) {
        SharedPreferences.Editor editor = getEditor();
        return editor.putBoolean(TAG_IS_HAS_MISSED_YF + memberId,has).commit();
    }

    // 记录最后一个会话id
    public boolean setLastSessionId(String lastSessionId) {
        SharedPreferences.Editor editor = getEditor();
        // The put is staged on this editor and takes effect only when the commit below runs. This
        // is equivalent to chaining put and commit.
        editor.putString(TAG_LASTSESSIONID, lastSessionId);
        return editor.commit();
    }

    public String getLastSessionId() {
        // Returns an empty string until an id is recorded. Needs a set context.
        return getPreferences().getString(TAG_LASTSESSIONID, "");
    }

    public long getPullTime() {
        SharedPreferences preference = getPreferences();
        // Returns 0 when nothing is stored, but the current epoch milliseconds when no context is
        // held.
        return (preference != null) ? preference.getLong(TAG_GET_PULL_TIME, 0) : System.currentTimeMillis();
    }
    public boolean setPullTime(long l) {
        SharedPreferences.Editor editor = getEditor();
        return (editor != null) ? editor.putLong(TAG_GET_PULL_TIME, l).commit() : false;
    }

    public boolean isForeground() {
        SharedPreferences preference = getPreferences();
        // Reads false until true is committed, and also reads false when there is no context.
        return (preference != null) ? preference.getBoolean(TAG_IS_FOREGROUND, false) : false;
    }
    // 前台和后台显示标志
    public boolean setIsForeground(boolean l) {
        SharedPreferences.Editor editor = getEditor();
        return (editor != null) ? editor.putBoolean(TAG_IS_FOREGROUND, l).commit() : false;
    }
}
