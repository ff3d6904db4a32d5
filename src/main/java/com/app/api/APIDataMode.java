/*
 * Wraps the app's server calls. Each request method builds a JSON or multipart body, sends it
 * through the shared YouYuanHttp client and uses the value that call returns. A returned
 * HttpResponseFailureException is rethrown. A String reply must pass isCheckResponse before a
 * private analysis method turns it into a model object; any other outcome gives null. Most parsers
 * first pass the reply's notification object to analysisNotification, and several calls post
 * verification, alert or account-change messages to the same handler. setContext and setHandler on
 * the single shared instance therefore decide which context and handler every later call uses.
 * Login, registration, configuration, recommendation and task-related calls also write to
 * YYPreferences, YYApplication, the YouYuanDb task record and FileCache as side effects.
 */
package com.app.api;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.app.YYApplication;
import com.app.db.YouYuanDb;
import com.app.model.APICheckIn;
import com.app.model.APICheckVersion;
import com.app.model.APIGetBlessList;
import com.app.model.APIGetConfigInfo;
import com.app.model.APIGetFollowList;
import com.app.model.APIGetHeadMenu;
import com.app.model.APIGetMessageBoxList;
import com.app.model.APIGetMessageList;
import com.app.model.APIGetNewMessage;
import com.app.model.APIGetNotification;
import com.app.model.APIGetPassword;
import com.app.model.APIGetRecommend;
import com.app.model.APIGetRecommendData;
import com.app.model.APIGetSeeMeList;
import com.app.model.APIGetShowLoveList;
import com.app.model.APIGetWeiXinMessage;
import com.app.model.APIGetYuanfen;
import com.app.model.APILogin;
import com.app.model.APIRegister;
import com.app.model.APISucceed;
import com.app.model.APISuccess;
import com.app.model.AdapterModeMember;
import com.app.model.AddHnInfo;
import com.app.model.Area;
import com.app.model.CheckUserRelationshipRequest;
import com.app.model.CheckUserRelationshipResponse;
import com.app.model.Condition;
import com.app.model.DBTask;
import com.app.model.GetAdvertResponse;
import com.app.model.GetAvoidInfoResponse;
import com.app.model.GetExitRecommendResponse;
import com.app.model.GetHNInfoResponse;
import com.app.model.GetHNUnsubscribeResponse;
import com.app.model.GetMessageQARequest;
import com.app.model.GetMessageQAResponse;
import com.app.model.GetMoreMsgRequest;
import com.app.model.GetMoreMsgResponse;
import com.app.model.GetMsgCommonResponse;
import com.app.model.GetMsgListRequest;
import com.app.model.GetMsgListResponse;
import com.app.model.GetMsgQARequest;
import com.app.model.GetMsgQAResponse;
import com.app.model.GetPKResponse;
import com.app.model.GetPriMsgInterestResponse;
import com.app.model.GetRegisterQAResponse;
import com.app.model.Image;
import com.app.model.LocationInfo;
import com.app.model.MatcherInfo;
import com.app.model.Member;
import com.app.model.MemberBase;
import com.app.model.ModifyInfo;
import com.app.model.MsgFilterResponse;
import com.app.model.OtherConfig;
import com.app.model.PushConfig;
import com.app.model.ReplyConfig;
import com.app.model.ReplyIntroduceSelfRequest;
import com.app.model.ReplyIntroduceSelfResponse;
import com.app.model.SeeMe;
import com.app.model.SendAnwersRequest;
import com.app.model.SendHNAnwersRequest;
import com.app.model.SendMsgAnwersRequest;
import com.app.model.SendVoiceMsgRequest;
import com.app.model.SendVoiceMsgResponse;
import com.app.model.SetAvoidInfoRequest;
import com.app.model.SetAvoidInfoResponse;
import com.app.model.SetMsgFilterRequest;
import com.app.model.UploadVoiceRequest;
import com.app.model.WeiXinMessage;
import com.app.util.Tools;
import com.app.util.cache.FileCache;
import com.app.util.cache.YYPreferences;
import com.app.widget.PopupSayHelloView;
import com.google.gson.Gson;
import com.yy.model.HttpResponseFailureException;
import com.yy.model.YYNotification;
import com.yy.util.LogUtils;
import com.yy.util.date.DateUtils;
import com.yy.util.file.FileUtils;
import com.yy.util.net.EntityCallBack;
import com.yy.util.net.HttpRequestParams;
import com.yy.util.net.YouYuanHttp;
import com.yy.util.string.StringUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络数据请求类
 */
public class APIDataMode {

    /**
     * Context passed to the HTTP client, preferences, database, file caches and system services.
     * It stays null until setContext is called, and every later call on the shared instance uses
     * whichever context was set last.
     */
    private Context mContext = null;
    /**
     * Handler that receives the numbered messages this class posts: what = 1 for server
     * notifications, 2 for replies rejected by isCheckResponse, 3 for verification prompts, 4
     * after a login or registration sets up a new current member, and 5 for say-hello alerts.
     * While it is null these messages are not sent, and the data is only returned to the caller.
     */
    private Handler mHandler = null;
    /**
     * Single instance, created lazily by getInstance. Its context and handler are shared by every
     * caller, so a handler set by one screen also receives messages caused by requests from
     * another.
     */
    private static APIDataMode mApiDataMode;

    /**
     * Replaces the stored context outright, null included. Unlike setHandler it has no null guard,
     * so passing null clears the context used by the next request.
     */
    public void setContext(Context context) {
        this.mContext = context;
    }

    public void setHandler(Handler handler) {
        // A null argument is ignored, so this method can never clear the handler once one is set.
        // A later non-null handler replaces the earlier one for all callers of the shared
        // instance.
        if (handler != null) {
            this.mHandler = handler;
        }
    }

    public static APIDataMode getInstance() {
        // The instance is created on the first call and the same object is returned afterwards. A
        // new instance starts with no context and no handler, so setContext must be called before
        // any request that needs preferences, the database or the HTTP client.
        if (mApiDataMode == null) {
            mApiDataMode = new APIDataMode();
        }
        return mApiDataMode;
    }

    public YouYuanHttp getFinalHttp() {
        // The client is fetched again on every request and receives the current mContext. A
        // context changed through setContext is therefore seen by the next call, with no client
        // held in a field here.
        YouYuanHttp finalHttp = YouYuanHttp.getInstance(mContext);
        return finalHttp;
    }

    /**
     * 解析通知
     *
     * @param content
     * @param handler
     */
    private void analysisNotification(JSONObject content, Handler handler) {
        // Nothing happens when the reply has no notification object or no handler is set. Every
        // parser that calls this does so before reading responseData, so a notification still
        // reaches the handler when the data part is missing or later fails to parse.
        if (content != null && handler != null) {
            if (LogUtils.DEBUG) {
                LogUtils.v("analysisNotification content : " + content);
            }
            String notifCode;
            int notifType;
            String notifMessage, notifTitle, notifActionName;
            YYNotification notification = new YYNotification();
            // optString returns an empty string for a missing key, so an absent code, message or
            // title is stored as an empty string, never null.
            notifCode = content.optString("notifCode");
            notification.setNotifCode(notifCode);
            notifMessage = content.optString("notifMessage");
            notification.setNotifMessage(notifMessage);
            notifTitle = content.optString("notifTitle");
            notification.setNotifTitle(notifTitle);

            // A missing or non-numeric notifType falls back to 0 through the explicit default.
            notifType = content.optInt("notifType", 0);
            notification.setNotifType(notifType);

            // The button-text list is set only when the array exists and has at least one element.
            // Blank entries are dropped and order is kept, so an array of three items where the
            // middle one is blank gives a two-element list, and an array holding only blanks sets
            // an empty list.
            JSONArray listButtonTextArray = content.optJSONArray("listButtonText");
            if (listButtonTextArray != null) {
                int size = listButtonTextArray.length();
                if (size > 0) {
                    String buttonText;
                    ArrayList<String> listButtonText = new ArrayList<String>();
                    for (int i = 0; i < size; i++) {
                        buttonText = listButtonTextArray.optString(i);
                        if (!StringUtils.isEmpty(buttonText)) {
                            listButtonText.add(buttonText);
                        }
                    }
                    notification.setListButtonText(listButtonText);
                }
            }
            notifActionName = content.optString("notifActionName");
            notification.setNotifActionName(notifActionName);
            // Action parameters follow the same rule as the button texts. The list is set only for
            // a non-empty array, blank entries are skipped, and the remaining order matches the
            // array.
            JSONArray listActionParmArray = content.optJSONArray("listActionParm");
            if (listActionParmArray != null) {
                int size = listActionParmArray.length();
                if (size > 0) {
                    String actionParm;
                    ArrayList<String> listActionParm = new ArrayList<String>();
                    for (int i = 0; i < size; i++) {
                        actionParm = listActionParmArray.optString(i);
                        if (!StringUtils.isEmpty(actionParm)) {
                            listActionParm.add(actionParm);
                        }
                    }
                    notification.setListActionParm(listActionParm);
                }
            }
            // The notification is delivered only when both its code and its message are non-blank.
            // One with just a title and buttons is parsed and then dropped. It travels as a
            // Serializable under the key notification with what = 1, so the handler unpacks it
            // from the message's data bundle.
            if (!TextUtils.isEmpty(notifCode) && !TextUtils.isEmpty(notifMessage)) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("notification", notification);
                Message msg = new Message();
                msg.what = 1;
                msg.setData(bundle);
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * 判断返回结果是否有效
     *
     * @param response
     * @return
     */
    private boolean isCheckResponse(String response, Handler handler) {
        // The variable named error ends up true when the reply is usable and false when it is not.
        // Every caller stores the result as success and parses only on true.
        boolean error = false;
        // Validity is a plain substring test: the body must be non-empty and contain the text
        // responseData anywhere, not necessarily as a JSON key. For example, a body of
        // {"code":500} is rejected: the raw text is posted to the handler under the key message
        // with what = 2, and false is returned. With no handler the rejection is silent.
        if (StringUtils.isEmpty(response) || response.indexOf("responseData") <= -1) {
            if (handler != null) {
                Bundle bundle = new Bundle();
                bundle.putString("message", response);
                Message msg = new Message();
                msg.what = 2;
                msg.setData(bundle);
                handler.sendMessage(msg);
            }
        } else {
            error = true;
        }
        return error;
    }

    /**
     * 下载
     *
     * @param url
     * @param params
     * @param target
     * @param isResume
     * @param rate
     * @param callBack
     * @return
     * @throws HttpResponseFailureException
     */
    public Object download(String url, HttpRequestParams params, String target, boolean isResume, int rate, EntityCallBack callBack) throws HttpResponseFailureException {
        // All arguments pass straight through to the client's download method. A failure object is
        // rethrown. Any other result, null included, is returned unchanged, so the caller
        // interprets whatever the client produced.
        Object responseObj = getFinalHttp().download(url, params, target, isResume, rate, callBack);
        if (responseObj != null && responseObj instanceof HttpResponseFailureException) {
            throw (HttpResponseFailureException) responseObj;
        }
        return responseObj;
    }

    /**
     * 注册接口
     *
     * @param account      帐号
     * @param password     密码
     * @param age          生日
     * @param gender       性别
     * @param entityCallBack
     * @return
     * @throws HttpResponseFailureException
     */
    public APIRegister register(String account, String password, String age, int gender, EntityCallBack entityCallBack) throws HttpResponseFailureException {
        // The request also carries the SMS center address obtained from Tools, besides the
        // account, password, birthday text and gender integer.
        JSONObject request = RequestUtils.registerRequest(account, password, age, gender, Tools.getSmsCenterAddress());
        String functionName = "register";
        // register, login and recordPush use the postJson overload that takes an explicit .do
        // suffix; the other JSON calls here use the overload without a suffix argument.
        Object responseObj = getFinalHttp().postJson(functionName, ".do", request, entityCallBack);
        // On a transport failure, the request text and the failure message are first reported
        // through uploadException, which is a second blocking request. Only then is the original
        // failure rethrown. An error from the report itself is printed and swallowed, so the
        // caller always sees the original failure.
        if (responseObj != null && responseObj instanceof HttpResponseFailureException) {
            HttpResponseFailureException exception = (HttpResponseFailureException) responseObj;
            try {
                String response = exception.getMessage();
                uploadException(functionName, request.toString(), "", response, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            throw (HttpResponseFailureException) responseObj;
        }
        APIRegister apdRegister = null;
        if (responseObj != null) {
            if (responseObj instanceof String) {
                // A reply without responseData has already been posted to the handler as what = 2
                // by isCheckResponse, and the method returns null without parsing.
                boolean success = isCheckResponse((String) responseObj, mHandler);
                if (success) {
                    String response = (String) responseObj;
                    // The request JSON is passed along as text so that a later parse failure can
                    // be reported together with the request that caused it.
                    apdRegister = analysisRegister(request.toString(), response);
                }
            }
        }
        return apdRegister;
    }

    /**
     * 解析注册
     *
     * @param response 返回结果
     * @return
     */
    private APIRegister analysisRegister(String request, String response) {
        APIRegister apdRegister = null;
        if (!StringUtils.isEmpty(response)) {
            try {
                JSONObject responseJson = null;
                // Any exception in this whole block lands in the catch at the end, including Gson
                // errors, null pointers and failures during the state reset, not only JSON errors.
                JSONObject json = new JSONObject(response);
                JSONObject notification = json.optJSONObject("notification");
                analysisNotification(notification, mHandler);
                responseJson = json.optJSONObject("responseData");
                if (responseJson != null) {
                    // Preferences are fetched once and written many times below. The order of
                    // these writes defines the stored state after a registration, and a failure
                    // partway leaves the earlier writes in place.
                    YYPreferences pref = YYPreferences.getInstance(mContext);
                    String sessionId = responseJson.optString("sessionId");
                    // An empty sessionId leaves the stored session untouched instead of clearing
                    // it.
                    if (!StringUtils.isEmpty(sessionId)) {
                        pref.setSessionId(sessionId);
                    }
                    JSONObject data = responseJson.optJSONObject("data");
                    if (data != null) {
                        Gson gson = new Gson();
                        // Gson maps the whole data object onto APIRegister. The state reset below
                        // runs only when the decoded object carries a member. Without a member,
                        // the object is returned as decoded and no local state changes beyond the
                        // session id.
                        apdRegister = gson.fromJson(data.toString(), APIRegister.class);
                        if (apdRegister != null) {
                            Member member = apdRegister.getMember();
                            if (member != null) {
                                YYApplication app = YYApplication.getInstance();
                                if (app != null) {
                                    app.setCurrentMember(member);
                                }
                                String memberId = member.getId();
                                // The stored login time joins the server time and the local clock
                                // with a bar, keyed by member id. For example, a server time of
                                // 12345 and local milliseconds of 67890 are stored as 12345|67890.
                                String loginTime = apdRegister.getServerTime() + "|" + System.currentTimeMillis();
                                pref.setLoginTime(memberId, loginTime);
                                try {
                                    // Clearing all system notifications has its own try, so a
                                    // failure getting or using the notification service does not
                                    // stop the rest of the reset.
                                    NotificationManager manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
                                    manager.cancelAll();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // 编写时间戳等于0
                                pref.setMessageTime("0");
                                pref.setNotificationTime("0");
                                pref.setMessageBoxId("0");
                                // Unlike login, registration performs this reset every time,
                                // without comparing the new member id with the previously stored
                                // current member.
                                pref.setCurrentMemberId(member.getId());
                                // 支付地址
                                pref.setPayUrl("");
                                // The remaining bean count is set to -1 and this member's
                                // countdown time to 0; the pay URL was emptied just before.
                                pref.setResidueBeanCount(-1);
                                pref.setCountDownTime(memberId, 0L);
                                // Loop push is switched on for every successful registration.
                                pref.setOpenLoopPush(true);
                                String path = null;
                                try {
                                    // The shared_prefs path is derived from the cache directory by
                                    // cutting at /cache. For example, /data/data/app/cache gives
                                    // /data/data/app/shared_prefs. If /cache does not occur,
                                    // indexOf returns -1, substring throws, and the catch below
                                    // skips both file deletions.
                                    path = mContext.getCacheDir().getAbsolutePath();
                                    path = path.substring(0, path.indexOf("/cache"));
                                    path += "/shared_prefs";

                                    // Two feedback preference files left from an earlier account
                                    // are deleted if present. The result of each delete is only
                                    // logged in debug builds, so a failed delete does not stop
                                    // registration.
                                    final String conversations = "umeng_feedback_conversations.xml";
                                    File file = new File(path, conversations);
                                    if (file.exists()) {
                                        boolean delete = file.delete();
                                        if (LogUtils.DEBUG) {
                                            LogUtils.e("删除友盟umeng_feedback_conversations：" + delete + ", path " + file.getAbsolutePath());
                                        }
                                    }

                                    final String user_info = "umeng_feedback_user_info.xml";
                                    file = new File(path, user_info);
                                    if (file.exists()) {
                                        boolean delete = file.delete();
                                        if (LogUtils.DEBUG) {
                                            LogUtils.e("删除友盟umeng_feedback_user_info：" + delete + ", path " + file.getAbsolutePath());
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // The init-client flag is cleared only when it is currently set.
                                if (pref.isInitClient()) {
                                    pref.setInitClient(false);
                                }
                                try {
                                    // 删除过滤条件服务端同步的本地缓存
                                    FileCache.clearSearchLoveFilter(mContext);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                try {
                                    // Each cache clear has its own try. A failure in the request
                                    // queue cache therefore does not skip clearing the local match
                                    // cache after it, and the search filter cache before it is
                                    // already cleared.
                                    YYApplication.getInstance().getRequestQueue().getCache().clear();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                try {
                                    // 删除缓存的缘分数据
                                    FileCache.clearLocalYuanfen(mContext);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // Only a positive interval replaces the stored one. A value of 0
                                // or below keeps the previous setting.
                                int intervalTime = member.getIntervalTime();
                                if (intervalTime > 0) {
                                    pref.setIntervalTime(intervalTime);
                                }

                                // When the reply enables the QA switch, the registration questions
                                // are fetched at once with a nested blocking getRegisterQA call. A
                                // transport failure there is printed and registration still
                                // returns its result, only without stored questions.
                                if (apdRegister.isQaSwitch()) {
                                    try {
                                        GetRegisterQAResponse registerQa = getRegisterQA(null);
                                        if (registerQa != null) {
                                            app.setRegisterQA(registerQa);
                                        }
                                    } catch (HttpResponseFailureException e) {
                                        e.printStackTrace();
                                    }
                                }
                                // what = 4 is sent only after the full reset, so a receiver
                                // already sees the new current member and the cleared caches when
                                // it handles the message.
                                if (mHandler != null) {
                                    Message msg = new Message();
                                    msg.what = 4;
                                    mHandler.sendMessage(msg);
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Any failure while parsing or resetting discards the decoded result, so the
                // caller gets null even though some preferences may already have changed. The
                // failure is reported through uploadException with the request, the response and
                // the exception message.
                apdRegister = null;
                LogUtils.e(e);
                try {
                    uploadException("register", request, response, e.getMessage(), null);
                } catch (Exception uex) {
                    uex.printStackTrace();
                }
            }
        }
        return apdRegister;
    }

    /**
     * 登陆接口
     *
     * @param account   帐号
     * @param password  密码
     * @param loginType 登录类型
     * @param entityCallBack
     * @return
     * @throws HttpResponseFailureException
     */
    public APILogin login(String account, String password, int loginType, EntityCallBack entityCallBack) throws HttpResponseFailureException {
        String functionName = "login";
        // loginType is passed into the request built by RequestUtils; this class does not
        // interpret it.
        JSONObject request = RequestUtils.loginRequest(account, password, loginType);
        Object responseObj = getFinalHttp().postJson(functionName, ".do", request, entityCallBack);
        // As in register, a transport failure is reported through uploadException before it is
        // rethrown, and a failed report is only printed.
        if (responseObj != null && responseObj instanceof HttpResponseFailureException) {
            HttpResponseFailureException exception = (HttpResponseFailureException) responseObj;
            try {
                String response = exception.getMessage();
                uploadException(functionName, request.toString(), "", response, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            throw (HttpResponseFailureException) responseObj;
        }
        APILogin login = null;
        if (responseObj != null) {
            if (responseObj instanceof String) {
                // Only replies containing responseData are parsed. Others have been posted to the
                // handler as what = 2, and null is returned.
                boolean success = isCheckResponse((String) responseObj, mHandler);
                if (success) {
                    String response = (String) responseObj;
                    login = analysisLogin(request.toString(), response);
                }
            }
        }
        return login;
    }

    /**
     * 解析登陆
     *
     * @param response 返回结果
     * @return
     */
    private APILogin analysisLogin(String request, String response) {
        APILogin login = null;
        if (!StringUtils.isEmpty(response)) {
            try {
                JSONObject responseJson = null;
                JSONObject json = new JSONObject(response);
                JSONObject notification = json.optJSONObject("notification");
                analysisNotification(notification, mHandler);
                responseJson = json.optJSONObject("responseData");
                if (responseJson != null) {
                    YYPreferences pref = YYPreferences.getInstance(mContext);
                    // A non-empty sessionId from the reply replaces the stored one; an empty one
                    // keeps the previous session.
                    String sessionId = responseJson.optString("sessionId");
                    if (!StringUtils.isEmpty(sessionId)) {
                        pref.setSessionId(sessionId);
                    }
                    JSONObject data = responseJson.optJSONObject("data");
                    if (data != null) {
                        Gson gson = new Gson();
                        login = gson.fromJson(data.toString(), APILogin.class);
                        if (login != null) {
                            Member member = login.getMember();
                            if (member != null) {
                                YYApplication app = YYApplication.getInstance();
                                String memberId = member.getId();
                                if (app != null) {
                                    app.setCurrentMember(member);
                                }
                                // The login time is stored per member as server time, a bar and
                                // local milliseconds, the same format registration uses.
                                String loginTime = login.getServerTime() + "|" + System.currentTimeMillis();
                                pref.setLoginTime(memberId, loginTime);
                                // The reset runs only when a different member logs in than the one
                                // stored as current. Logging in again as the same member keeps
                                // message times, caches and notifications; switching accounts
                                // clears them and posts what = 4. A null member id makes equals
                                // throw, which the catch below turns into a null result.
                                if (!memberId.equals(pref.getCurrentMemberId())) {
                                    // 编写时间戳等于0
                                    pref.setMessageTime("0");
                                    pref.setNotificationTime("0");
                                    pref.setMessageBoxId("0");
                                    // The new member id is stored before the caches are cleared,
                                    // so it is already in place even if one of the clears below
                                    // fails.
                                    pref.setCurrentMemberId(memberId);
                                    // 支付地址
                                    pref.setPayUrl("");
                                    // The bean count and this member's countdown are reset to -1
                                    // and 0, as in registration, but only on an account switch.
                                    pref.setResidueBeanCount(-1);
                                    pref.setCountDownTime(memberId, 0L);
                                    try {
                                        // 删除过滤条件服务端同步的本地缓存
                                        FileCache.clearSearchLoveFilter(mContext);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        // 删除缓存的缘分数据
                                        FileCache.clearLocalYuanfen(mContext);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    try {
                                        // The request queue's response cache is emptied so that
                                        // cached replies for the previous account are not reused.
                                        YYApplication.getInstance().getRequestQueue().getCache().clear();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    try {
                                        // Notifications are cancelled only on an account switch,
                                        // while registration cancels them every time.
                                        NotificationManager manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
                                        manager.cancelAll();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    try {
                                        // This uses the same path derivation as registration: the
                                        // cache directory cut at /cache, plus /shared_prefs. A
                                        // path without /cache throws, and both deletions are
                                        // skipped.
                                        String path = mContext.getCacheDir().getAbsolutePath();
                                        path = path.substring(0, path.indexOf("/cache"));
                                        path += "/shared_prefs";

                                        final String conversations = "umeng_feedback_conversations.xml";
                                        File file = new File(path, conversations);
                                        if (file.exists()) {
                                            boolean delete = file.delete();
                                            if (LogUtils.DEBUG) {
                                                LogUtils.e("删除友盟umeng_feedback_conversations：" + delete + ", path " + file.getAbsolutePath());
                                            }
                                        }

                                        final String user_info = "umeng_feedback_user_info.xml";
                                        file = new File(path, user_info);
                                        if (file.exists()) {
                                            boolean delete = file.delete();
                                            if (LogUtils.DEBUG) {
                                                LogUtils.e("删除友盟umeng_feedback_user_info：" + delete + ", path " + file.getAbsolutePath());
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    if (mHandler != null) {
                                        // what = 4 is posted only for an account switch, after the
                                        // reset has finished.
                                        Message msg = new Message();
                                        msg.what = 4;
                                        mHandler.sendMessage(msg);
                                    }
                                }
                                // These settings apply on every successful login with a member,
                                // whether or not the member changed: loop push on, init-client
                                // flag cleared, and a positive interval stored.
                                pref.setOpenLoopPush(true);
                                if (pref.isInitClient()) {
                                    pref.setInitClient(false);
                                }

                                int intervalTime = member.getIntervalTime();
                                if (intervalTime > 0) {
                                    pref.setIntervalTime(intervalTime);
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // On any exception the result is null and the failure is reported with the
                // request, the response and the message. A failure of that report is printed and
                // otherwise ignored.
                login = null;
                LogUtils.e(e);
                try {
                    uploadException("login", request, response, e.getMessage(), null);
                } catch (Exception uex) {
                    uex.printStackTrace();
                }
            }
        }
        return login;
    }


    /**
     * 获取密码
     *
     * @param entityCallBack
     * @return
     * @throws HttpResponseFailureException
     */
    public APIGetPassword getPassword(EntityCallBack entityCallBack) throws HttpResponseFailureException {
        // No parameters are sent: the request body is an empty JSON object.
        JSONObject request = new JSONObject();
        Object responseObj = getFinalHttp().postJson("getPassword", request, entityCallBack);
        // A failure object is rethrown without the uploadException report that register, login and
        // getConfigInfo send.
        if (responseObj != null && responseObj instanceof HttpResponseFailureException) {
            throw (HttpResponseFailureException) responseObj;
        }
        APIGetPassword password = null;
        if (responseObj != null) {
            if (responseObj instanceof String) {
                // Replies that fail the responseData check are routed to the handler and give null
                // here.
                boolean success = isCheckResponse((String) responseObj, mHandler);
                if (success) {
                    String response = (String) responseObj;
                    password = analysisGetPassword(response);
                }
            }
        }
        return password;
    }

    /**
     * 解析获取密码
     *
     * @param response 返回结果
     * @return
     */
    private APIGetPassword analysisGetPassword(String response) {
        APIGetPassword getPassword = null;
        if (!StringUtils.isEmpty(response)) {
            try {
                JSONObject data = null;
                JSONObject responseJson = null;
                // Only JSONException is caught. A Gson error on a malformed data object leaves the
                // method as a runtime exception.
                JSONObject json = new JSONObject(response);
                JSONObject notification = json.optJSONObject("notification");
                analysisNotification(notification, mHandler);
                responseJson = json.optJSONObject("responseData");
                if (responseJson != null) {
                    data = responseJson.optJSONObject("data");
                    if (data != null) {
                        Gson gson = new Gson();
                        // The whole data object is mapped onto APIGetPassword. A missing data
                        // object leaves the result null.
                        getPassword = gson.fromJson(data.toString(), APIGetPassword.class);
                    }
                }
            } catch (JSONException e) {
                LogUtils.e(e);
            }
        }
        return getPassword;
    }

    /**
     * 获取会员信息
     *
     * @param memberId       会员Id
     * @param entityCallBack
     * @return
     * @throws HttpResponseFailureException
     */
    public Member getMemberInfo(String memberId, EntityCallBack entityCallBack) throws HttpResponseFailureException {
        // The member id goes into the request built by RequestUtils. Of the reply, only the nested
        // member object is returned.
        JSONObject request = RequestUtils.getMemberInfoRequest(memberId);
        Object responseObj = getFinalHttp().postJson("getMemberInfo", request, entityCallBack);
        if (responseObj != null && responseObj instanceof HttpResponseFailureException) {
            throw (HttpResponseFailureException) responseObj;
        }
        Member member = null;
        if (responseObj != null) {
            if (responseObj instanceof String) {
                // An invalid reply gives null, and the handler gets the raw text as what = 2.
                boolean success = isCheckResponse((String) responseObj, mHandler);
                if (success) {
                    String response = (String) responseObj;
                    member = analysisGetMemberInfo(response);
                }
            }
        }
        return member;
    }

    /**
     * 解析获取会员信息
     *
     * @param response 返回结果
     * @return
     */
    private Member analysisGetMemberInfo(String response) {
        Member member = null;
        if (!StringUtils.isEmpty(response)) {
            try {
                JSONObject responseJson = null;
                JSONObject json = new JSONObject(response);
                JSONObject notification = json.optJSONObject("notification");
                analysisNotification(notification, mHandler);
                responseJson = json.optJSONObject("responseData");
                if (responseJson != null) {
                    JSONObject data = responseJson.optJSONObject("data");
                    if (data != null) {
                        Gson gson = new Gson();
                        // The member sits one level deeper, under data.member, and is read as
                        // text. A missing key yields an empty string, and Gson returns null for
                        // empty input, so the result is null instead of an exception.
                        member = gson.fromJson(data.optString("member"), Member.class);
                    }
                }
            } catch (JSONException e) {
                LogUtils.e(e);
            }
        }
        return member;
    }

    public APIGetYuanfen getYuanfen(Area location, int pageNum, int pageSize, boolean isLocal, EntityCallBack entityCallBack) throws HttpResponseFailureException {
        APIGetYuanfen yuanfen = null;
        // Page 1 with isLocal set is served from the file cache when a cached reply exists and
        // parses. The result is marked as local and no request is sent. Any other page, or a
        // missing or unparsable cache, falls through to the network.
        if (pageNum == 1 && isLocal) {
            String response = FileCache.getLocalYuanfen(mContext);
            if (!StringUtils.isEmpty(response)) {
                // The cached text is a complete earlier reply, so parsing it also delivers any
                // notification it contained to the handler again.
                yuanfen = analysisGetYuanfen(response);
                if (yuanfen != null) {
                    yuanfen.setLocalData(true);
                    if (LogUtils.DEBUG) {
                        LogUtils.e("getYuanfen 当前获取的缘分数据为本地数据");
                    }
                    return yuanfen;
                }
            }
        }
        // Location, page number and page size go into the request. Pages after the first are never
        // read from or written to the cache.
        JSONObject request = RequestUtils.getYuanfenRequest(location, pageNum, pageSize);
        Object responseObj = getFinalHttp().postJson("getYuanfen", request, entityCallBack);
        if (responseObj != null && responseObj instanceof HttpResponseFailureException) {
            throw (HttpResponseFailureException) responseObj;
        }
        if (responseObj != null) {
            if (responseObj instanceof String) {
                boolean success = isCheckResponse((String) responseObj, mHandler);
                if (success) {
                    String response = (String) responseObj;
                    yuanfen = analysisGetYuanfen(response);
                    // Only a successfully parsed first page is cached, and it replaces the
                    // previous copy. The raw reply text is stored, not the grouped result. A
                    // failed save is printed and does not affect the returned data.
                    if (pageNum == 1 && yuanfen != null) {
                        try {
                            FileCache.saveYuanfenToLocal(mContext, response);
                            if (LogUtils.DEBUG) {
                                LogUtils.e("getYuanfen 保存缘分数据到本地缓存");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        return yuanfen;
    }

    /**
     * 解析获取缘分
     *
     * @param response 返回结果
     * @return
     */
    private APIGetYuanfen analysisGetYuanfen(String response) {
        APIGetYuanfen yuanfen = null;
        if (!StringUtils.isEmpty(response)) {
            try {
                JSONObject data = null;
                JSONObject responseJson = null;
                JSONObject json = new JSONObject(response);
                JSONObject notification = json.optJSONObject("notification");
                analysisNotification(notification, mHandler);
                responseJson = json.optJSONObject("responseData");
                if (responseJson != null) {
                    data = responseJson.optJSONObject("data");
                    if (data != null) {
                        // The result is built by hand instead of with Gson because members are
                        // regrouped below. Missing counters become 0 through optInt.
                        yuanfen = new APIGetYuanfen();
                        int totalCount = data.optInt("totalCount");
                        yuanfen.setTotalCount(totalCount);
                        int pageSize = data.optInt("pageSize");
                        yuanfen.setPageSize(pageSize);
                        int pageNum = data.optInt("pageNum");
                        yuanfen.setPageNum(pageNum);
                        int totalPage = data.optInt("totalPage");
                        yuanfen.setTotalPage(totalPage);
                        int onlineNum = data.optInt("onlineNum");
                        yuanfen.setOnlineNum(onlineNum);
                        // A missing or empty listMember leaves the grouped list unset on the
                        // result.
                        JSONArray listMemberArray = data.optJSONArray("listMember");
                        if (listMemberArray != null) {
                            int size = listMemberArray.length();
                            if (size > 0) {
                                Member member;
                                // left is the position within a block of nine and index the slot
                                // within a row of three. Since nine is a multiple of three, index
                                // always equals i % 3.
                                int i = 0, left = 0;
                                HashMap<String, Member> itemMap = null;
                                AdapterModeMember adapter = null;
                                ArrayList<AdapterModeMember> listMember = new ArrayList<AdapterModeMember>();
                                // 每三个会员组成一项
                                for (; i < size; i++) {
                                    // analysisMember returns null only when the array entry is not
                                    // a JSON object. Such an entry is skipped, but slots still
                                    // follow the array position, so members after it can land in a
                                    // row out of their usual order.
                                    member = analysisMember(listMemberArray.optJSONObject(i));
                                    left = i % 9;
                                    if (member != null) {
                                        int index = left % 3;

                                        // A new row starts when none is open: a fresh map for the
                                        // three slots and a fresh adapter item.
                                        if (adapter == null) {
                                            itemMap = new HashMap<String, Member>();
                                            adapter = new AdapterModeMember();
                                        }

                                        if (itemMap != null) {
                                            // Slot keys follow the array position. For example, i
                                            // = 4 gives left 4 and index 1, so the member is
                                            // stored under memberMode2, and i = 6 gives index 0
                                            // and memberMode1.
                                            if (index == 0) {
                                                itemMap.put("memberMode1", member);
                                            } else if (index == 1) {
                                                itemMap.put("memberMode2", member);
                                            } else if (index == 2) {
                                                itemMap.put("memberMode3", member);
                                            }
                                        }
                                        if (LogUtils.DEBUG) {
                                            LogUtils.e("getYuanfen isRecommendMember = " + member.isRecommendMember() + ", i " + i + ", modeIndex " + left);
                                        }
                                        // A recommended member sets the row type: 1 when it sits
                                        // in the middle slot (left 1, 4 or 7), otherwise 2. A
                                        // later recommended member in the same row overwrites the
                                        // type. Rows without one keep whatever type
                                        // AdapterModeMember starts with.
                                        if (member.isRecommendMember()) {
                                            if (adapter != null) {
                                                if (left == 1 || left == 4 || left == 7) {
                                                    adapter.setAdapterModeType(1);
                                                } else {
                                                    adapter.setAdapterModeType(2);
                                                }
                                            }
                                        }

                                        // A row is emitted once its map holds three keys, and the
                                        // next member opens a new row. Members in an unfinished
                                        // row at the end are never added. For example, ten members
                                        // give three rows, and the tenth does not appear.
                                        if (itemMap.size() == 3) {
                                            adapter.setItemMap(itemMap);
                                            listMember.add(adapter);
                                            adapter = null;
                                            itemMap = null;
                                        }
                                    }
                                }
                                // The result carries only these rows of three; no flat member list
                                // is set.
                                yuanfen.setListAdapterModeMember(listMember);
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                LogUtils.e(e);
            }
        }
        return yuanfen;
    }


    /**
     * 打招呼
     *
     * @param memberId  被打招呼用户ID
     * @param sayType   打招呼类型
     * @param qIndex
     * @param entityCallBack
     * @return
     * @throws HttpResponseFailureException
     */
    public APISucceed sayHello(String memberId, int sayType, int qIndex, EntityCallBack entityCallBack) throws HttpResponseFailureException {
        // sayType and qIndex are passed into the request unchanged; this class gives them no
        // meaning.
        JSONObject request = RequestUtils.sayHelloRequest(memberId, sayType, qIndex);
        Object responseObj = getFinalHttp().postJson("sayHello", request, entityCallBack);
        if (responseObj != null && responseObj instanceof HttpResponseFailureException) {
            throw (HttpResponseFailureException) responseObj;
        }
        APISucceed succeed = null;
        if (responseObj != null) {
            if (responseObj instanceof String) {
                boolean success = isCheckResponse((String) responseObj, mHandler);
                if (success) {
                    String response = (String) responseObj;
                    succeed = analysisSucceed(response);
                    // An alert value of 1 posts what = 5 with the alert value and clears the
                    // message text, but only when a handler is set. Without a handler, the message
                    // text is kept for the caller.
                    if (succeed != null && succeed.getAlert() == 1) {
                        if (mHandler != null) {
                            succeed.setMsg("");
                            Bundle bundle = new Bundle();
                            bundle.putInt("alert", succeed.getAlert());
                            Message msg = new Message();
                            msg.what = 5;
                            msg.setData(bundle);
                            mHandler.sendMessage(msg);
                        }
                    }
                    // A refused hello with verify type 1 or 2 and a non-empty verify URL clears
                    // the message text and posts what = 3 carrying the type and the URL. Other
                    // refusals, or any refusal without a handler, come back unchanged.
                    if (succeed != null && !succeed.isSucceed()) {
                        if (mHandler != null) {
                            if (succeed.getVerifyType() == 1 || succeed.getVerifyType() == 2) {
                                String msg = succeed.getVerifyUrl();
                                if (!StringUtils.isEmpty(msg)) {
                                    succeed.setMsg("");
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("verifyType", succeed.getVerifyType());
                                    bundle.putString("verifyUrl", succeed.getVerifyUrl());
                                    Message message = new Message();
                                    message.what = 3;
                                    message.setData(bundle);
                                    mHandler.sendMessage(message);
                                }
                            }
                        }
                    }
                    // Task counters are kept only when the configuration held by YYApplication
                    // enables the task activity or the say-hello dialog. Without a loaded
                    // configuration, nothing is recorded.
                    YYApplication app = YYApplication.getInstance();
                    if (app != null) {
                        APIGetConfigInfo configInfo = app.getConfigInfo();
                        if (configInfo != null) {
                            OtherConfig otherConfig = configInfo.getOtherConfig();
                            if (otherConfig != null) {
                                if (otherConfig.isShowTaskActivity() || otherConfig.isShowSayHelloDialog()) {
                                    YouYuanDb db = YouYuanDb.getInstance(mContext);
                                    DBTask dbTaskState = db.getTaskState();
                                    if (dbTaskState != null) {
                                        if (otherConfig.isShowTaskActivity() && succeed != null && succeed.isSucceed()) {
                                            // A successful hello raises the hello count by one
                                            // while the hello task button state is 0. Any other
                                            // state leaves the count alone, for example once the
                                            // task button has moved on.
                                            if (dbTaskState.getSayhelloBtnState() == 0) {
                                                dbTaskState.setSayHelloCount(dbTaskState.getSayHelloCount() + 1);
                                            }
                                        }
                                        // For the dialog, a successful hello stamps the current
                                        // time as yyyy-MM-dd HH:mm:ss and adds one to the dialog
                                        // count.
                                        if (otherConfig.isShowSayHelloDialog() && succeed != null && succeed.isSucceed()) {
                                            dbTaskState.setLastSayHelloTime(DateUtils.getNowDateFormat("yyyy-MM-dd HH:mm:ss"));
                                            dbTaskState.setShowSayHelloDialogCount(dbTaskState.getShowSayHelloDialogCount() + 1);
                                            if (LogUtils.DEBUG) {
                                                LogUtils.d(PopupSayHelloView.TAG, "保存打招呼数和时间" + dbTaskState.getLastSayHelloTime() + ", " + dbTaskState.getShowSayHelloDialogCount());
                                            }
                                        }
                                        // The task record is saved whenever it exists, even when
                                        // the hello failed and neither counter changed.
                                        db.saveTaskState(dbTaskState);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return succeed;
    }

    /**
     * 解析成功
     *
     * @param response 返回结果
     * @return
     */
    public APISucceed analysisSucceed(String response) {
        APISucceed succeed = null;
        if (!StringUtils.isEmpty(response)) {
            try {
                JSONObject responseJson = null;
                // This method is public so other classes can decode APISucceed replies themselves.
                // It still forwards the reply's notification to this instance's handler.
                JSONObject json = new JSONObject(response);
                JSONObject notification = json.optJSONObject("notification");
                analysisNotification(notification, mHandler);
                responseJson = json.optJSONObject("responseData");
                if (responseJson != null) {
                    Gson gson = new Gson();
                    // data is read as text, so a missing data key yields an empty string and Gson
                    // returns null. Only JSONException is caught, so a Gson mapping error reaches
                    // the caller.
                    succeed = gson.fromJson(responseJson.optString("data"), APISucceed.class);
                }
            } catch (JSONException e) {
                LogUtils.e(e);
            }
        }
        return succeed;
    }

    /**
     * Follows the same steps as analysisSucceed but decodes into APISuccess. sendHnAnswer relies
     * on it, and it is public for outside use.
     */
    public APISuccess analysisSuccess(String response) {
        APISuccess success = null;
        if (!StringUtils.isEmpty(response)) {
            try {
                JSONObject responseJson = null;
                JSONObject json = new JSONObject(response);
                JSONObject notification = json.optJSONObject("notification");
                analysisNotification(notification, mHandler);
                responseJson = json.optJSONObject("responseData");
                if (responseJson != null) {
                    Gson gson = new Gson();
                    // A missing data key yields an empty string and a null result, as in
                    // analysisSucceed.
                    success = gson.fromJson(responseJson.optString("data"), APISuccess.class);
                }
            } catch (JSONException e) {
                LogUtils.e(e);
            }
        }
        return success;
    }

    /**
     * 上传大头贴
     *
     * @param memberId
     * @param uploadType  上传类型
     * @param imageName   图片名称
     * @param imageSuffix 图片后缀名
     * @param imageSize
     * @param image
     * @param entityCallBack
     * @return 图片的网络地址
     * @throws HttpResponseFailureException
     */
    public String uploadImage(String memberId, int uploadType, String imageName, String imageSuffix, long imageSize, InputStream image, EntityCallBack entityCallBack) throws HttpResponseFailureException {
        // The image stream is handed to RequestUtils for a multipart request. This method takes
        // ownership of the stream and closes it after the upload.
        HttpRequestParams requestParams = RequestUtils.uploadImageRequest(memberId, uploadType, imageName, imageSuffix, imageSize, image);
        if (LogUtils.DEBUG) {
            LogUtils.v("uploadImage HttpRequestParams " + requestParams);
        }
        Object responseObj = getFinalHttp().postFile("uploadImage", requestParams, entityCallBack);
        // The stream is closed right after posting and before any failure is rethrown, so it is
        // closed both for a returned failure and for a normal reply. The caller must not reuse it.
        // A close error is only printed.
        if (image != null) {
            try {
                image.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (responseObj != null && responseObj instanceof HttpResponseFailureException) {
            throw (HttpResponseFailureException) responseObj;
        }
        String imagePath = null;
        if (responseObj != null) {
            if (responseObj instanceof String) {
                boolean success = isCheckResponse((String) responseObj, mHandler);
                if (success) {
                    String response = (String) responseObj;
                    imagePath = analysisUploadImage(response);
                    // An empty or missing image URL counts as no upload, so task counters are only
                    // touched when a URL came back.
                    if (!StringUtils.isEmpty(imagePath)) {
                        YYApplication app = YYApplication.getInstance();
                        if (app != null) {
                            APIGetConfigInfo configInfo = app.getConfigInfo();
                            if (configInfo != null) {
                                OtherConfig otherConfig = configInfo.getOtherConfig();
                                if (otherConfig != null) {
                                    boolean showTaskActivity = otherConfig.isShowTaskActivity();
                                    if (showTaskActivity) {
                                        YouYuanDb db = YouYuanDb.getInstance(mContext);
                                        DBTask dbTaskState = db.getTaskState();
                                        if (dbTaskState != null) {
                                            // With the task activity enabled and the upload task
                                            // button state at 0, the upload count grows by one,
                                            // the app is flagged to refresh its space info and the
                                            // record is saved. In any other state nothing is
                                            // written.
                                            if (dbTaskState.getUploadImgBtnState() == 0) {
                                                dbTaskState.setUploadImageCount(dbTaskState.getUploadImageCount() + 1);
                                                app.setUpdateMySpaceInfo(true);
                                                db.saveTaskState(dbTaskState);
                                            }
                                        }
                                    }
                                }
                            }
                        }

                    }
                }
            }
        }
        return imagePath;
    }

    /**
     * 解析上传大头贴
     *
     * @param response 返回结果
     * @return
     */
    private String analysisUploadImage(String response) {
        String imagePath = null;
        if (!StringUtils.isEmpty(response)) {
            try {
                JSONObject data = null;
                JSONObject responseJson = null;
                JSONObject json = new JSONObject(response);
                JSONObject notification = json.optJSONObject("notification");
                analysisNotification(notification, mHandler);
                responseJson = json.optJSONObject("responseData");
                if (responseJson != null) {
                    data = responseJson.optJSONObject("data");
                    if (data != null) {
                        // A missing imageUrl gives an empty string, not null; a reply without a
                        // data object gives null. The caller treats both as no image.
                        imagePath = data.optString("imageUrl");
                    }
                }
            } catch (JSONException e) {
                LogUtils.e(e);
            }
        }
        return imagePath;
    }

    /**
     * 上传音频
     *
     * @param memberId   用户编号
     * @param audioTime  音频时长
     * @param audioName  音频名称
     * @param audioSuffix 音频后缀名
     * @param audioSize
     * @param audio
     * @param entityCallBack
     * @return 音频的网络地址
     * @throws HttpResponseFailureException
     */
    public String uploadAudio(String memberId, String audioTime, String audioName, String audioSuffix, long audioSize, InputStream audio, EntityCallBack entityCallBack) throws HttpResponseFailureException {
        // audioTime is sent as text together with the file name, suffix, size and stream. This
        // method closes the stream after posting.
        HttpRequestParams requestParams = RequestUtils.uploadAudioRequest(memberId, audioTime, audioName, audioSuffix, audioSize, audio);
        Object responseObj = getFinalHttp().postFile("uploadAudio", requestParams, entityCallBack);
        // The stream is closed before the failure check, so it is closed whether the post returned
        // a failure or a reply.
        if (audio != null) {
            try {
                audio.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (responseObj != null && responseObj instanceof HttpResponseFailureException) {
            throw (HttpResponseFailureException) responseObj;
        }
        String audioPath = null;
        if (responseObj != null) {
            if (responseObj instanceof String) {
                boolean success = isCheckResponse((String) responseObj, mHandler);
                if (success) {
                    String response = (String) responseObj;
                    // No task or member state is updated for audio, unlike image uploads.
                    audioPath = analysisUploadAudio(response);
                }
            }
        }
        return audioPath;
    }

    /**
     * 解析上传音频
     *
     * @param response 返回结果
     * @return
     */
    private String analysisUploadAudio(String response) {
        String audioPath = null;
        if (!StringUtils.isEmpty(response)) {
            try {
                JSONObject data = null;
                JSONObject responseJson = null;
                JSONObject json = new JSONObject(response);
                JSONObject notification = json.optJSONObject("notification");
                analysisNotification(notification, mHandler);
                responseJson = json.optJSONObject("responseData");
                if (responseJson != null) {
                    data = responseJson.optJSONObject("data");
                    if (data != null) {
                        // Returns the audioUrl text: an empty string when the key is missing, null
                        // when the reply has no data object.
                        audioPath = data.optString("audioUrl");
                    }
                }
            } catch (JSONException e) {
                LogUtils.e(e);
            }
        }
        return audioPath;
    }

    /**
     * 获取消息
     *
     * @param memberId  会员id
     * @param lastMsgId 最新消息id
     * @param entityCallBack
     * @return
     * @throws HttpResponseFailureException
     */
    public APIGetMessageList getMessageList(String memberId, String lastMsgId, EntityCallBack entityCallBack) throws HttpResponseFailureException {
        // lastMsgId is passed through to the request; this class does not remember which id was
        // last fetched.
        JSONObject request = RequestUtils.getMessageListRequest(memberId, lastMsgId);
        Object responseObj = getFinalHttp().postJson("getMessageList", request, entityCallBack);
        if (responseObj != null && responseObj instanceof HttpResponseFailureException) {
            throw (HttpResponseFailureException) responseObj;
        }
        APIGetMessageList messageList = null;
        if (responseObj != null) {
            if (responseObj instanceof String) {
                boolean success = isCheckResponse((String) responseObj, mHandler);
                if (success) {
                    String response = (String) responseObj;
                    messageList = analysisGetMessageList(response);
                }
            }
        }
        return messageList;
    }

    /**
     * 解析获取消息
     *
     * @param response 返回结果
     * @return
     */
    private APIGetMessageList analysisGetMessageList(String response) {
        APIGetMessageList messageList = null;
        if (!StringUtils.isEmpty(response)) {
            try {
                JSONObject data = null;
                JSONObject responseJson = null;
                JSONObject json = new JSONObject(response);
                JSONObject notification = json.optJSONObject("notification");
                analysisNotification(notification, mHandler);
                responseJson = json.optJSONObject("responseData");
                if (responseJson != null) {
                    data = responseJson.optJSONObject("data");
                    if (data != null) {
                        Gson gson = new Gson();
                        // The data object maps directly onto APIGetMessageList with Gson. Any
                        // notification in the reply has already been forwarded to the handler by
                        // this point.
                        messageList = gson.fromJson(data.toString(), APIGetMessageList.class);
                    }
                }
            } catch (JSONException e) {
                LogUtils.e(e);
            }
        }
        return messageList;
    }

    /**
     * 获取消息盒子列表
     *
     * @param page       分页数
     * @param pageSize   每页显示条数
     * @param entityCallBack
     * @return
     * @throws HttpResponseFailureException
     */
    public APIGetMessageBoxList getMessageBoxList(int page, int pageSize, EntityCallBack entityCallBack) throws HttpResponseFailureException {
        // page and pageSize go into the request unchanged, and the parsed list is returned without
        // being cached.
        JSONObject request = RequestUtils.getMessageBoxListRequest(page, pageSize);
        Object responseObj = getFinalHttp().postJson("getMessageBoxList", request, entityCallBack);
        if (responseObj != null && responseObj instanceof HttpResponseFailureException) {
            throw (HttpResponseFailureException) responseObj;
        }
        APIGetMessageBoxList messageBoxList = null;
        if (responseObj != null) {
            if (responseObj instanceof String) {
                boolean success = isCheckResponse((String) responseObj, mHandler);
                if (success) {
                    String response = (String) responseObj;
                    messageBoxList = analysisGetMessageBoxList(response);
                }
            }
        }
        return messageBoxList;
    }

    /**
     * 解析获取消息盒子列表
     *
     * @param response 返回结果
     * @return
     */
    private APIGetMessageBoxList analysisGetMessageBoxList(String response) {
        APIGetMessageBoxList messageBoxList = null;
        if (!StringUtils.isEmpty(response)) {
            try {
                JSONObject data = null;
                JSONObject responseJson = null;
                JSONObject json = new JSONObject(response);
                JSONObject notification = json.optJSONObject("notification");
                analysisNotification(notification, mHandler);
                responseJson = json.optJSONObject("responseData");
                if (responseJson != null) {
                    data = responseJson.optJSONObject("data");
                    if (data != null) {
                        Gson gson = new Gson();
                        // Only JSONException is caught; a Gson mapping error on the data object
                        // propagates to the caller.
                        messageBoxList = gson.fromJson(data.toString(), APIGetMessageBoxList.class);
                    }
                }
            } catch (JSONException e) {
                LogUtils.e(e);
            }
        }
        return messageBoxList;
    }

    /**
     * 添加关注
     *
     * @param memberId   被关注用户
     * @param entityCallBack
     * @return
     * @throws HttpResponseFailureException
     */
    public APISucceed addFollow(String memberId, EntityCallBack entityCallBack) throws HttpResponseFailureException {
        // The body comes from followRequest and the reply is decoded into a generic APISucceed. No
        // local follow list is updated here.
        JSONObject request = RequestUtils.followRequest(memberId);
        Object responseObj = getFinalHttp().postJson("addFollow", request, entityCallBack);
        if (responseObj != null && responseObj instanceof HttpResponseFailureException) {
            throw (HttpResponseFailureException) responseObj;
        }
        APISucceed succeed = null;
        if (responseObj != null) {
            if (responseObj instanceof String) {
                boolean success = isCheckResponse((String) responseObj, mHandler);
                if (success) {
                    String response = (String) responseObj;
                    succeed = analysisSucceed(response);
                }
            }
        }
        return succeed;
    }

    /**
     * 拉入黑名单
     *
     * @param memberId       被拖入用户编号
     * @param entityCallBack
     * @return
     * @throws HttpResponseFailureException
     */
    public APISucceed dragBlackList(String memberId, EntityCallBack entityCallBack) throws HttpResponseFailureException {
        // No local state changes here; the caller learns the outcome only from the returned
        // APISucceed.
        JSONObject request = RequestUtils.dragBlackListRequest(memberId);
        Object responseObj = getFinalHttp().postJson("dragBlackList", request, entityCallBack);
        if (responseObj != null && responseObj instanceof HttpResponseFailureException) {
            throw (HttpResponseFailureException) responseObj;
        }
        APISucceed succeed = null;
        if (responseObj != null) {
            if (responseObj instanceof String) {
                boolean success = isCheckResponse((String) responseObj, mHandler);
                if (success) {
                    String response = (String) responseObj;
                    succeed = analysisSucceed(response);
                }
            }
        }
        return succeed;
    }

    /**
     * 按条件获取用户
     *
     * @param condition
     * @param type
     * @param pageNum    页
     * @param pageSize
     * @param entityCallBack
     * @return
     * @throws HttpResponseFailureException
     */
    public APIGetRecommend getRecommend(Condition condition, String type, int pageNum, int pageSize, EntityCallBack entityCallBack) throws HttpResponseFailureException {
        // The filter condition, type and paging are encoded by RequestUtils, and the reply is
        // mapped with Gson in analysisGetRecommend.
        JSONObject request = RequestUtils.getRecommendRequest(condition, type, pageNum, pageSize);
        Object responseObj = getFinalHttp().postJson("getRecommend", request, entityCallBack);
        if (responseObj != null && responseObj instanceof HttpResponseFailureException) {
            throw (HttpResponseFailureException) responseObj;
        }
        APIGetRecommend recommend = null;
        if (responseObj != null) {
            if (responseObj instanceof String) {
                boolean success = isCheckResponse((String) responseObj, mHandler);
                if (success) {
                    String response = (String) responseObj;
                    recommend = analysisGetRecommend(response);
                }
            }
        }
        return recommend;
    }

    /**
     * 解析获取推荐人列表
     *
     * @param response 返回结果
     * @return
     */
    private APIGetRecommend analysisGetRecommend(String response) {
        APIGetRecommend recommend = null;
        if (!StringUtils.isEmpty(response)) {
            try {
                JSONObject data = null;
                JSONObject responseJson = null;
                JSONObject json = new JSONObject(response);
                JSONObject notification = json.optJSONObject("notification");
                analysisNotification(notification, mHandler);
                responseJson = json.optJSONObject("responseData");
                if (responseJson != null) {
                    data = responseJson.optJSONObject("data");
                    if (data != null) {
                        Gson gson = new Gson();
                        // An OutOfMemoryError while mapping a large list is caught and printed,
                        // leaving the result null.
                        try {
                            recommend = gson.fromJson(data.toString(), APIGetRecommend.class);
                        } catch (OutOfMemoryError e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (JSONException e) {
                LogUtils.e(e);
            }
        }
        return recommend;
    }

    /**
     * 发送消息
     *
     * @param memberId     接收者
     * @param content      内容
     * @param messageBoxId 消息盒子id
     * @param entityCallBack
     * @return
     */
    public APISucceed sendMessage(String memberId, String content, String messageBoxId, EntityCallBack entityCallBack) throws HttpResponseFailureException {
        // Sends text to one member within a message box. Unlike sayHello, it posts no alert and
        // records no task progress.
        JSONObject request = RequestUtils.sendMessageRequest(memberId, content, messageBoxId);
        Object responseObj = getFinalHttp().postJson("sendMessage", request, entityCallBack);
        if (responseObj != null && responseObj instanceof HttpResponseFailureException) {
            throw (HttpResponseFailureException) responseObj;
        }
        APISucceed succeed = null;
        if (responseObj != null) {
            if (responseObj instanceof String) {
                boolean success = isCheckResponse((String) responseObj, mHandler);
                if (success) {
                    String response = (String) responseObj;
                    succeed = analysisSucceed(response);
                    // A refused message with verify type 1 or 2 and a non-empty verify URL has its
                    // message text cleared, and what = 3 is posted with the type and the URL.
                    // Other refusals come back unchanged.
                    if (succeed != null && !succeed.isSucceed()) {
                        if (mHandler != null) {
                            if (succeed.getVerifyType() == 1 || succeed.getVerifyType() == 2) {
                                String msg = succeed.getVerifyUrl();
                                if (!StringUtils.isEmpty(msg)) {
                                    succeed.setMsg("");
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("verifyType", succeed.getVerifyType());
                                    bundle.putString("verifyUrl", succeed.getVerifyUrl());
                                    Message message = new Message();
                                    message.what = 3;
                                    message.setData(bundle);
                                    mHandler.sendMessage(message);
                                }
                            }
                        }
                    }
                }
            }
        }
        return succeed;
    }

    /**
     * 获取新消息
     *
     * @param memberId     会员id
     * @param time
     * @param messageBoxId 消息盒子id
     * @param isOnline     是否在线
     * @param entityCallBack
     * @return
     * @throws HttpResponseFailureException
     */
    public APIGetNewMessage getNewMessage(String memberId, String time, String messageBoxId, boolean isOnline, EntityCallBack entityCallBack) throws HttpResponseFailureException {
        // time, message box id and the online flag are passed as given. This method does not store
        // the time returned in the reply.
        JSONObject request = RequestUtils.getNewMessageRequest(memberId, time, messageBoxId, isOnline);
        Object responseObj = getFinalHttp().postJson("getNewMessage", request, entityCallBack);
        if (responseObj != null && responseObj instanceof HttpResponseFailureException) {
            throw (HttpResponseFailureException) responseObj;
        }
        APIGetNewMessage newMessage = null;
        if (responseObj != null) {
            if (responseObj instanceof String) {
                boolean success = isCheckResponse((String) responseObj, mHandler);
                if (success) {
                    String response = (String) responseObj;
                    newMessage = analysisGetNewMessage(response);
                }
            }
        }
        return newMessage;
    }

    /**
     * 解析获取新消息
     *
     * @param response 返回结果
     * @return
     */
    private APIGetNewMessage analysisGetNewMessage(String response) {
        APIGetNewMessage newMessage = null;
        if (!StringUtils.isEmpty(response)) {
            try {
                JSONObject data = null;
                JSONObject responseJson = null;
                JSONObject json = new JSONObject(response);
                JSONObject notification = json.optJSONObject("notification");
                analysisNotification(notification, mHandler);
                responseJson = json.optJSONObject("responseData");
                if (responseJson != null) {
                    data = responseJson.optJSONObject("data");
                    if (data != null) {
                        Gson gson = new Gson();
                        newMessage = gson.fromJson(data.toString(), APIGetNewMessage.class);

                        // The debug block only logs the returned time and the size of the message
                        // box list.
                        if (LogUtils.DEBUG) {
                            if (newMessage != null) {
                                LogUtils.e("===========time===================" + newMessage.getTime());
                                LogUtils.e("===========getListMember===================" + newMessage.getListMessageBox());
                                if (newMessage.getListMessageBox() != null) {
                                    LogUtils.e("===========size===================" + newMessage.getListMessageBox().size());
                                }
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                LogUtils.e(e);
            }
        }
        return newMessage;
    }

    /**
     * 上传个人信息
     *
     * @param memberId   用户编号
     * @param modifyInfo
     * @param entityCallBack
     * @return
     * @throws HttpResponseFailureException
     */
    public APISucceed uploadMyInfo(String memberId, ModifyInfo modifyInfo, EntityCallBack entityCallBack) throws HttpResponseFailureException {
        // The member id and the changed fields are encoded by RequestUtils from ModifyInfo.
        JSONObject request = RequestUtils.uploadMyInfoRequest(memberId, modifyInfo);
        Object responseObj = getFinalHttp().postJson("uploadMyInfo", request, entityCallBack);
        if (responseObj != null && responseObj instanceof HttpResponseFailureException) {
            throw (HttpResponseFailureException) responseObj;
        }
        APISucceed succeed = null;
        if (responseObj != null) {
            if (responseObj instanceof String) {
                boolean success = isCheckResponse((String) responseObj, mHandler);
                if (success) {
                    String response = (String) responseObj;
                    succeed = analysisSucceed(response);
                    Member member;
                    // A successful reply that carries a member replaces the application's current
                    // member with the server's copy. A refusal, or a reply without a member,
                    // leaves the current member as it was.
                    if (succeed != null && succeed.isSucceed()) {
                        member = succeed.getMember();
                        if (member != null) {
                            YYApplication app = YYApplication.getInstance();
                            app.setCurrentMember(member);
                        }
                    }
                }
            }
        }
        return succeed;
    }

    /**
     * 判断是否是付费用户
     *
     * @param memberId   目标用户编号
     * @param entityCallBack
     * @return
     * @throws HttpResponseFailureException
     */
    public APISucceed isPayingMember(String memberId, EntityCallBack entityCallBack) throws HttpResponseFailureException {
        // The reply is decoded into the generic APISucceed; nothing is cached locally.
        JSONObject request = RequestUtils.isPayingMemberRequest(memberId);
        Object responseObj = getFinalHttp().postJson("isPayingMember", request, entityCallBack);
        if (responseObj != null && responseObj instanceof HttpResponseFailureException) {
            throw (HttpResponseFailureException) responseObj;
        }
        APISucceed succeed = null;
        if (responseObj != null) {
            if (responseObj instanceof String) {
                boolean success = isCheckResponse((String) responseObj, mHandler);
                if (success) {
                    String response = (String) responseObj;
                    succeed = analysisSucceed(response);
                }
            }
        }
        return succeed;
    }

    /**
     * 获取关注列表
     *
     * @param memberId   用户编号
     * @param pageNum    分页数
     * @param pageSize   每页数量
     * @param entityCallBack
     * @return
     * @throws HttpResponseFailureException
     */
    public APIGetFollowList getFollowList(String memberId, int pageNum, int pageSize, EntityCallBack entityCallBack) throws HttpResponseFailureException {
        // Member id and paging go into the request, and the reply maps directly onto
        // APIGetFollowList.
        JSONObject request = RequestUtils.getFollowListRequest(memberId, pageNum, pageSize);
        Object responseObj = getFinalHttp().postJson("getFollowList", request, entityCallBack);
        if (responseObj != null && responseObj instanceof HttpResponseFailureException) {
            throw (HttpResponseFailureException) responseObj;
        }
        APIGetFollowList followList = null;
        if (responseObj != null) {
            if (responseObj instanceof String) {
                boolean success = isCheckResponse((String) responseObj, mHandler);
                if (success) {
                    String response = (String) responseObj;
                    followList = analysisGetFollowList(response);
                }
            }
        }
        return followList;
    }

    /**
     * 解析获取关注列表
     *
     * @param response 返回结果
     * @return
     */
    private APIGetFollowList analysisGetFollowList(String response) {
        APIGetFollowList followList = null;
        if (!StringUtils.isEmpty(response)) {
            try {
                JSONObject data = null;
                JSONObject responseJson = null;
                JSONObject json = new JSONObject(response);
                JSONObject notification = json.optJSONObject("notification");
                analysisNotification(notification, mHandler);
                responseJson = json.optJSONObject("responseData");
                if (responseJson != null) {
                    data = responseJson.optJSONObject("data");
                    if (data != null) {
                        Gson gson = new Gson();
                        // A missing data object leaves the result null; only JSONException is
                        // caught.
                        followList = gson.fromJson(data.toString(), APIGetFollowList.class);
                    }
                }
            } catch (JSONException e) {
                LogUtils.e(e);
            }
        }
        return followList;
    }

    /**
     * 检查版本
     *
     * @param entityCallBack
     * @return
     * @throws HttpResponseFailureException
     */
    public APICheckVersion checkVersion(EntityCallBack entityCallBack) throws HttpResponseFailureException {
        // Sends an empty body; all version details come from the reply.
        JSONObject request = new JSONObject();
        Object responseObj = getFinalHttp().postJson("checkVersion", request, entityCallBack);
        if (responseObj != null && responseObj instanceof HttpResponseFailureException) {
            throw (HttpResponseFailureException) responseObj;
        }
        APICheckVersion checkVersion = null;
        if (responseObj != null) {
            if (responseObj instanceof String) {
                boolean success = isCheckResponse((String) responseObj, mHandler);
                if (success) {
                    String response = (String) responseObj;
                    checkVersion = analysisCheckVersion(response);
                }
            }
        }
        return checkVersion;
    }

    /**
     * 解析检查版本
     *
     * @param response 返回结果
     * @return
     */
    private APICheckVersion analysisCheckVersion(String response) {
        APICheckVersion checkVersion = null;
        if (!StringUtils.isEmpty(response)) {
            try {
                JSONObject data = null;
                JSONObject responseJson = null;
                JSONObject json = new JSONObject(response);
                JSONObject notification = json.optJSONObject("notification");
                analysisNotification(notification, mHandler);
                responseJson = json.optJSONObject("responseData");
                if (responseJson != null) {
                    data = responseJson.optJSONObject("data");
                    if (data != null) {
                        // The version data is nested under data.updateVersion. When that object is
                        // missing, the result is null even though the reply passed the
                        // responseData check.
                        JSONObject updateVersion = data.optJSONObject("updateVersion");
                        if (updateVersion != null) {
                            Gson gson = new Gson();
                            checkVersion = gson.fromJson(updateVersion.toString(), APICheckVersion.class);
                        }
                    }
                }
            } catch (JSONException e) {
                LogUtils.e(e);
            }
        }
        return checkVersion;
    }

    /**
     * 修改密码
     *
     * @param memberId     会员ID
     * @param beforePwd    原来密码
     * @param password     新密码
     * @param entityCallBack
     * @return
     * @throws HttpResponseFailureException
     */
    public APISucceed modifyPassword(String memberId, String beforePwd, String password, EntityCallBack entityCallBack) throws HttpResponseFailureException {
        // Both the old and the new password go into the request. Nothing local, such as a stored
        // password, is updated on success.
        JSONObject request = RequestUtils.modifyPasswordRequest(memberId, beforePwd, password);
        Object responseObj = getFinalHttp().postJson("modifyPassword", request, entityCallBack);
        if (responseObj != null && responseObj instanceof HttpResponseFailureException) {
            throw (HttpResponseFailureException) responseObj;
        }
        APISucceed succeed = null;
        if (responseObj != null) {
            if (responseObj instanceof String) {
                boolean success = isCheckResponse((String) responseObj, mHandler);
                if (success) {
                    String response = (String) responseObj;
                    succeed = analysisSucceed(response);
                }
            }
        }
        return succeed;
    }

    /**
     * 设置自动回复
     *
     * @param memberId    会员id
     * @param replyConfig
     * @param entityCallBack
     * @return
     * @throws HttpResponseFailureException
     */
    public APISucceed autoReply(String memberId, ReplyConfig replyConfig, EntityCallBack entityCallBack) throws HttpResponseFailureException {
        // The reply settings in ReplyConfig are encoded by RequestUtils; the result is a generic
        // APISucceed.
        JSONObject request = RequestUtils.autoReplyRequest(memberId, replyConfig);
        Object responseObj = getFinalHttp().postJson("autoReply", request, entityCallBack);
        if (responseObj != null && responseObj instanceof HttpResponseFailureException) {
            throw (HttpResponseFailureException) responseObj;
        }
        APISucceed succeed = null;
        if (responseObj != null) {
            if (responseObj instanceof String) {
                boolean success = isCheckResponse((String) responseObj, mHandler);
                if (success) {
                    String response = (String) responseObj;
                    succeed = analysisSucceed(response);
                }
            }
        }
        return succeed;
    }

    /**
     * 索要大头贴
     *
     * @param memberId 会员id
     * @param entityCallBack
     * @return
     * @throws HttpResponseFailureException
     */
    public APISucceed askForPhotos(String memberId, EntityCallBack entityCallBack) throws HttpResponseFailureException {
        // Only the target member id is sent; the reply is decoded without further handling.
        JSONObject request = RequestUtils.askForPhotosRequest(memberId);
        Object responseObj = getFinalHttp().postJson("askForPhotos", request, entityCallBack);
        if (responseObj != null && responseObj instanceof HttpResponseFailureException) {
            throw (HttpResponseFailureException) responseObj;
        }
        APISucceed succeed = null;
        if (responseObj != null) {
            if (responseObj instanceof String) {
                boolean success = isCheckResponse((String) responseObj, mHandler);
                if (success) {
                    String response = (String) responseObj;
                    succeed = analysisSucceed(response);
                }
            }
        }
        return succeed;
    }

    /**
     * 消息推送设置
     *
     * @param memberId   会员Id
     * @param pushConfig 设置情况
     * @param entityCallBack
     * @return
     * @throws HttpResponseFailureException
     */
    public APISucceed pushSet(String memberId, PushConfig pushConfig, EntityCallBack entityCallBack) throws HttpResponseFailureException {
        // The push settings are encoded from PushConfig. Local push preferences are not changed
        // here; getConfigInfo writes those.
        JSONObject request = RequestUtils.pushSetRequest(memberId, pushConfig);
        Object responseObj = getFinalHttp().postJson("pushSet", request, entityCallBack);
        if (responseObj != null && responseObj instanceof HttpResponseFailureException) {
            throw (HttpResponseFailureException) responseObj;
        }
        APISucceed succeed = null;
        if (responseObj != null) {
            if (responseObj instanceof String) {
                boolean success = isCheckResponse((String) responseObj, mHandler);
                if (success) {
                    String response = (String) responseObj;
                    succeed = analysisSucceed(response);
                }
            }
        }
        return succeed;
    }

    /**
     * 获取配置信息
     *
     * @param memberId 会员Id
     * @param entityCallBack
     * @return
     * @throws HttpResponseFailureException
     */
    public APIGetConfigInfo getConfigInfo(String memberId, EntityCallBack entityCallBack) throws HttpResponseFailureException {
        String functionName = "getConfigInfo";
        // Configuration failures are reported through uploadException before being rethrown, like
        // register and login.
        JSONObject request = RequestUtils.getConfigInfoRequest(memberId);
        Object responseObj = getFinalHttp().postJson(functionName, request, entityCallBack);
        if (responseObj != null && responseObj instanceof HttpResponseFailureException) {
            HttpResponseFailureException exception = (HttpResponseFailureException) responseObj;
            try {
                String response = exception.getMessage();
                uploadException(functionName, request.toString(), "", response, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            throw (HttpResponseFailureException) responseObj;
        }
        APIGetConfigInfo getConfigInfo = null;
        if (responseObj != null) {
            if (responseObj instanceof String) {
                boolean success = isCheckResponse((String) responseObj, mHandler);
                if (success) {
                    String response = (String) responseObj;
                    getConfigInfo = analysisGetConfigInfo(response);
                    // A parsed configuration replaces the one held by YYApplication. sayHello,
                    // sayHellos, uploadImage and getRecommendData read that stored copy to decide
                    // on task counting and caching.
                    if (getConfigInfo != null) {
                        // 保存最新的配置信息
                        YYApplication app = YYApplication.getInstance();
                        app.setConfigInfo(getConfigInfo);
                    }
                }
            }
        }
        return getConfigInfo;
    }

    /**
     * 解析获取配置信息
     *
     * @param response 返回结果
     * @return
     */
    private APIGetConfigInfo analysisGetConfigInfo(String response) {
        APIGetConfigInfo getConfigInfo = null;
        if (!StringUtils.isEmpty(response)) {
            try {
                JSONObject data = null;
                JSONObject responseJson = null;
                JSONObject json = new JSONObject(response);
                JSONObject notification = json.optJSONObject("notification");
                analysisNotification(notification, mHandler);
                responseJson = json.optJSONObject("responseData");
                if (responseJson != null) {
                    data = responseJson.optJSONObject("data");
                    if (data != null) {
                        Gson gson = new Gson();
                        getConfigInfo = gson.fromJson(data.toString(), APIGetConfigInfo.class);
                        if (getConfigInfo != null) {
                            OtherConfig otherConfig = getConfigInfo.getOtherConfig();
                            if (otherConfig != null) {
                                YYPreferences pref = YYPreferences.getInstance(mContext);

                                // Intervals are written to preferences only when positive, so a 0
                                // from the server keeps the previous value.
                                int newMsgIntervalTime = otherConfig.getNewMsgIntervalTime();
                                if (newMsgIntervalTime > 0) {
                                    pref.setNewMsgIntervalTime(newMsgIntervalTime);
                                }

                                int notifyIntervalTime = otherConfig.getNotifyIntervalTime();
                                if (notifyIntervalTime > 0) {
                                    pref.setNotifyIntervalTime(notifyIntervalTime);
                                }

                                // Both push flags are copied on every parse with no check, so
                                // whatever the decoded configuration holds overwrites the stored
                                // flags.
                                boolean openJPush = otherConfig.isOpenJPush();
                                pref.setOpenPush(openJPush);

                                boolean openLoop = otherConfig.isOpenLoop();
                                pref.setOpenLoop(openLoop);
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                LogUtils.e(e);
            }
        }
        return getConfigInfo;
    }

    /**
     * 获取微信消息
     *
     * @param localMsgId 本地消息id
     * @param isAll      是否全部
     * @param entityCallBack
     * @return
     * @throws HttpResponseFailureException
     */
    public APIGetWeiXinMessage getWeiXinMessage(String localMsgId, boolean isAll, EntityCallBack entityCallBack) throws HttpResponseFailureException {
        // localMsgId and isAll are passed unchanged to the request builder.
        JSONObject request = RequestUtils.getWeiXinMessageRequest(localMsgId, isAll);
        Object responseObj = getFinalHttp().postJson("getWeiXinMessage", request, entityCallBack);
        if (responseObj != null && responseObj instanceof HttpResponseFailureException) {
            throw (HttpResponseFailureException) responseObj;
        }
        APIGetWeiXinMessage getWeiXinMessage = null;
        if (responseObj != null) {
            if (responseObj instanceof String) {
                boolean success = isCheckResponse((String) responseObj, mHandler);
                if (success) {
                    String response = (String) responseObj;
                    getWeiXinMessage = analysisGetWeiXinMessage(response);
                }
            }
        }
        return getWeiXinMessage;
    }

    /**
     * 解析获取微信消息
     *
     * @param response 返回结果
     * @return
     */
    private APIGetWeiXinMessage analysisGetWeiXinMessage(String response) {
        APIGetWeiXinMessage getWeiXinMessage = null;
        if (!StringUtils.isEmpty(response)) {
            try {
                JSONObject data = null;
                JSONObject responseJson = null;
                JSONObject json = new JSONObject(response);
                JSONObject notification = json.optJSONObject("notification");
                analysisNotification(notification, mHandler);
                responseJson = json.optJSONObject("responseData");
                if (responseJson != null) {
                    data = responseJson.optJSONObject("data");
                    if (data != null) {
                        // The result is built by hand so that every message can be stamped with
                        // the reply-level time.
                        getWeiXinMessage = new APIGetWeiXinMessage();
                        String localMsgId = data.optString("localMsgId");
                        getWeiXinMessage.setLocalMsgId(localMsgId);

                        String time = data.optString("time");
                        getWeiXinMessage.setTime(time);

                        JSONArray listWeiXinMessageArray = data.optJSONArray("listWeiXinMessage");
                        if (listWeiXinMessageArray != null) {
                            if (LogUtils.DEBUG) {
                                LogUtils.e("weiXinMessageArray " + listWeiXinMessageArray.toString());
                            }
                            int size = listWeiXinMessageArray.length();
                            if (size > 0) {
                                WeiXinMessage message;
                                Gson gson = new Gson();
                                ArrayList<WeiXinMessage> listWeiXinMessage = new ArrayList<WeiXinMessage>();
                                for (int i = 0; i < size; i++) {
                                    // Each entry is mapped on its own. An entry that Gson maps to
                                    // null is still added, so the list can contain null elements.
                                    message = gson.fromJson(listWeiXinMessageArray.optString(i), WeiXinMessage.class);
                                    if (message != null) {
                                        // Each message takes the outer time value, overriding any
                                        // time field in its own JSON.
                                        message.setTime(time);
                                    }
                                    listWeiXinMessage.add(message);
                                }
                                getWeiXinMessage.setListWeiXinMessage(listWeiXinMessage);
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                LogUtils.e(e);
            }
        }
        return getWeiXinMessage;
    }

    /**
     * 签到
     *
     * @param memberId
     * @param entityCallBack
     * @return
     * @throws HttpResponseFailureException
     */
    public APICheckIn checkIn(String memberId, EntityCallBack entityCallBack) throws HttpResponseFailureException {
        // Only the member id is sent; the reply maps onto APICheckIn in analysisCheckIn.
        JSONObject request = RequestUtils.checkInRequest(memberId);
        Object responseObj = getFinalHttp().postJson("checkIn", request, entityCallBack);
        if (responseObj != null && responseObj instanceof HttpResponseFailureException) {
            throw (HttpResponseFailureException) responseObj;
        }
        APICheckIn checkIn = null;
        if (responseObj != null) {
            if (responseObj instanceof String) {
                boolean success = isCheckResponse((String) responseObj, mHandler);
                if (success) {
                    String response = (String) responseObj;
                    checkIn = analysisCheckIn(response);
                }
            }
        }
        return checkIn;
    }

    /**
     * 解析签到
     *
     * @param response
     * @return
     */
    private APICheckIn analysisCheckIn(String response) {
        APICheckIn checkIn = null;
        if (!StringUtils.isEmpty(response)) {
            try {
                JSONObject data = null;
                JSONObject responseJson = null;
                JSONObject json = new JSONObject(response);
                JSONObject notification = json.optJSONObject("notification");
                analysisNotification(notification, mHandler);
                responseJson = json.optJSONObject("responseData");
                if (responseJson != null) {
                    data = responseJson.optJSONObject("data");
                    if (data != null) {
                        Gson gson = new Gson();
                        // The whole data object is decoded. A missing data object gives null, and
                        // a JSON error is logged and also gives null.
                        checkIn = gson.fromJson(data.toString(), APICheckIn.class);
                    }
                }
            } catch (JSONException e) {
                LogUtils.e(e);
            }
        }
        return checkIn;
    }

    /**
     * 领取任务奖励
     *
     * @param memberId
     * @param taskType       任务类型
     * @param entityCallBack
     * @return
     * @throws HttpResponseFailureException
     */
    public APISucceed getRewards(String memberId, int taskType, EntityCallBack entityCallBack) throws HttpResponseFailureException {
        // The member id and taskType go into the request. The reply is only decoded, and the local
        // task record is not updated here.
        JSONObject request = RequestUtils.getRewardsRequest(memberId, taskType);
        Object responseObj = getFinalHttp().postJson("getRewards", request, entityCallBack);
        if (responseObj != null && responseObj instanceof HttpResponseFailureException) {
            throw (HttpResponseFailureException) responseObj;
        }
        APISucceed succeed = null;
        if (responseObj != null) {
            if (responseObj instanceof String) {
                boolean success = isCheckResponse((String) responseObj, mHandler);
                if (success) {
                    String response = (String) responseObj;
                    succeed = analysisSucceed(response);
                }
            }
        }
        return succeed;
    }

    /**
     * 获取通知
     *
     * @param memberId     会员id
     * @param time         时间
     * @param messageBoxId 消息盒子id
     * @param entityCallBack
     * @return
     * @throws HttpResponseFailureException
     */
    public APIGetNotification getNotification(String memberId, String time, String messageBoxId, EntityCallBack entityCallBack) throws HttpResponseFailureException {
        JSONObject request = RequestUtils.getNotificationRequest(memberId, time, messageBoxId);
        // This call uses getGson with the .do suffix and no callback, unlike the postJson calls
        // elsewhere in this class.
        Object responseObj = getFinalHttp().getGson("getNotification", ".do", request);
        if (responseObj != null && responseObj instanceof HttpResponseFailureException) {

            // In debug builds, the failure's code, message, cause text and network flag are
            // appended to a file on external storage before the failure is rethrown.
            if (LogUtils.DEBUG) {
                HttpResponseFailureException exception = (HttpResponseFailureException) responseObj;
                FileUtils.writeFileSdcard("异常代码:" + exception.getErrorCode());
                FileUtils.writeFileSdcard("错误提示:" + exception.getErrorMsg());
                FileUtils.writeFileSdcard("异常描述:" + exception.getThrowableMsg());
                FileUtils.writeFileSdcard("是否为网络错误:" + exception.isHttpError());
            }
            throw (HttpResponseFailureException) responseObj;
        }
        APIGetNotification getNotification = null;
        if (responseObj != null) {
            if (responseObj instanceof String) {
                boolean success = isCheckResponse((String) responseObj, mHandler);
                if (success) {
                    String response = (String) responseObj;
                    // The request text is passed along so that a parse failure can be reported
                    // together with it.
                    getNotification = analysisGetNotification(request.toString(), response);
                }
            }
        }
        return getNotification;
    }

    /**
     * 解析获取通知
     *
     * @param response
     * @return
     */
    private APIGetNotification analysisGetNotification(String request, String response) {
        APIGetNotification getNotification = null;
        if (!StringUtils.isEmpty(response)) {
            // Any exception during parsing, not only JSON errors, is caught. The result becomes
            // null, and the request and response are reported through uploadException.
            try {
                JSONObject data = null;
                JSONObject responseJson = null;
                JSONObject json = new JSONObject(response);
                JSONObject notification = json.optJSONObject("notification");
                analysisNotification(notification, mHandler);
                responseJson = json.optJSONObject("responseData");
                if (responseJson != null) {
                    data = responseJson.optJSONObject("data");
                    if (data != null) {
                        Gson gson = new Gson();
                        getNotification = gson.fromJson(data.toString(), APIGetNotification.class);
                        if (LogUtils.DEBUG) {
                            if (getNotification != null) {
                                LogUtils.e("===========time===================" + getNotification.getTime());
                                LogUtils.e("===========getListMember===================" + getNotification.getListMessageBox());
                                if (getNotification.getListMessageBox() != null) {
                                    LogUtils.e("===========size===================" + getNotification.getListMessageBox().size());
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                getNotification = null;
                LogUtils.e(e);
                try {
                    uploadException("getNotification", request, response, e.getMessage(), null);
                } catch (Exception uex) {
                    uex.printStackTrace();
                }
            }
        }
        return getNotification;
    }

    /**
     * 批量打招呼
     *
     * @param listSayToMember
     * @param entityCallBack
     * @return
     * @throws HttpResponseFailureException
     */
    public APISucceed sayHellos(List<String> listSayToMember, EntityCallBack entityCallBack) throws HttpResponseFailureException {
        // The whole list becomes a single batch request. The task counters below grow by the list
        // size, not by one.
        JSONObject request = RequestUtils.sayHellosRequest(listSayToMember);
        Object responseObj = getFinalHttp().postJson("sayHellos", request, entityCallBack);
        if (responseObj != null && responseObj instanceof HttpResponseFailureException) {
            throw (HttpResponseFailureException) responseObj;
        }
        APISucceed succeed = null;
        if (responseObj != null) {
            if (responseObj instanceof String) {
                boolean success = isCheckResponse((String) responseObj, mHandler);
                if (success) {
                    String response = (String) responseObj;
                    succeed = analysisSucceed(response);
                    // Unlike sayHello, the task record is loaded whenever a configuration is
                    // present, even when both features are off, and it is then saved unchanged.
                    YYApplication app = YYApplication.getInstance();
                    if (app != null) {
                        APIGetConfigInfo configInfo = app.getConfigInfo();
                        if (configInfo != null) {
                            OtherConfig otherConfig = configInfo.getOtherConfig();
                            if (otherConfig != null) {
                                YouYuanDb db = YouYuanDb.getInstance(mContext);
                                DBTask dbTaskState = db.getTaskState();
                                // Counting needs a task record and a non-null list. For example, a
                                // successful batch of 5 with the hello button state at 0 raises a
                                // hello count of 3 to 8.
                                if (dbTaskState != null && listSayToMember != null) {
                                    if (otherConfig.isShowTaskActivity() && succeed != null && succeed.isSucceed()) {
                                        if (dbTaskState.getSayhelloBtnState() == 0) {
                                            dbTaskState.setSayHelloCount(dbTaskState.getSayHelloCount() + listSayToMember.size());
                                        }
                                    }
                                    // As in sayHello, the dialog count and time here are updated
                                    // only when the request succeeded, and the count grows
                                    // by the list size.
                                    if (otherConfig.isShowSayHelloDialog() && succeed != null && succeed.isSucceed()) {
                                        dbTaskState.setLastSayHelloTime(DateUtils.getNowDateFormat("yyyy-MM-dd HH:mm:ss"));
                                        dbTaskState.setShowSayHelloDialogCount(dbTaskState.getShowSayHelloDialogCount() + listSayToMember.size());
                                    }
                                    // The record is saved even when the batch failed and no
                                    // counter changed.
                                    db.saveTaskState(dbTaskState);
                                }
                            }
                        }
                    }
                }
            }
        }
        return succeed;
    }

    /**
     * 删除照片
     *
     * @param photoId
     * @param entityCallBack
     * @return
     * @throws HttpResponseFailureException
     */
    public APISucceed deletePhoto(String photoId, EntityCallBack entityCallBack) throws HttpResponseFailureException {
        // Only the photo id is sent; the caller updates any local photo list from the result.
        JSONObject request = RequestUtils.deletePhotoRequest(photoId);
        Object responseObj = getFinalHttp().postJson("deletePhoto", request, entityCallBack);
        if (responseObj != null && responseObj instanceof HttpResponseFailureException) {
            throw (HttpResponseFailureException) responseObj;
        }
        APISucceed succeed = null;
        if (responseObj != null) {
            if (responseObj instanceof String) {
                boolean success = isCheckResponse((String) responseObj, mHandler);
                if (success) {
                    String response = (String) responseObj;
                    succeed = analysisSucceed(response);
                }
            }
        }
        return succeed;
    }

    /**
     * 设置大头贴
     *
     * @param photoId
     * @param entityCallBack
     * @return
     * @throws HttpResponseFailureException
     */
    public APISucceed setUserIcon(String photoId, EntityCallBack entityCallBack) throws HttpResponseFailureException {
        // The chosen photo id is sent, and the current member is not refreshed here.
        JSONObject request = RequestUtils.setUserIconRequest(photoId);
        Object responseObj = getFinalHttp().postJson("setUserIcon", request, entityCallBack);
        if (responseObj != null && responseObj instanceof HttpResponseFailureException) {
            throw (HttpResponseFailureException) responseObj;
        }
        APISucceed succeed = null;
        if (responseObj != null) {
            if (responseObj instanceof String) {
                boolean success = isCheckResponse((String) responseObj, mHandler);
                if (success) {
                    String response = (String) responseObj;
                    succeed = analysisSucceed(response);
                }
            }
        }
        return succeed;
    }

    /**
     * 设置昵称
     *
     * @param nickName
     * @param type
     * @param entityCallBack
     * @return
     * @throws HttpResponseFailureException
     */
    public APISucceed setNickName(String nickName, int type, EntityCallBack entityCallBack) throws HttpResponseFailureException {
        // nickName and type go into the request unchanged.
        JSONObject request = RequestUtils.setNickNameRequest(nickName, type);
        Object responseObj = getFinalHttp().postJson("setNickName", request, entityCallBack);
        if (responseObj != null && responseObj instanceof HttpResponseFailureException) {
            throw (HttpResponseFailureException) responseObj;
        }
        APISucceed succeed = null;
        if (responseObj != null) {
            if (responseObj instanceof String) {
                boolean success = isCheckResponse((String) responseObj, mHandler);
                if (success) {
                    String response = (String) responseObj;
                    succeed = analysisSucceed(response);
                }
            }
        }
        return succeed;
    }

    /**
     * 设置独白/签名
     *
     * @param monologue
     * @param entityCallBack
     * @return
     * @throws HttpResponseFailureException
     */
    public APISucceed setMonologue(String monologue, EntityCallBack entityCallBack) throws HttpResponseFailureException {
        // The text is sent as given; the result is a generic APISucceed.
        JSONObject request = RequestUtils.setMonologueRequest(monologue);
        Object responseObj = getFinalHttp().postJson("setMonologue", request, entityCallBack);
        if (responseObj != null && responseObj instanceof HttpResponseFailureException) {
            throw (HttpResponseFailureException) responseObj;
        }
        APISucceed succeed = null;
        if (responseObj != null) {
            if (responseObj instanceof String) {
                boolean success = isCheckResponse((String) responseObj, mHandler);
                if (success) {
                    String response = (String) responseObj;
                    succeed = analysisSucceed(response);
                }
            }
        }
        return succeed;
    }

    /**
     * 获取头部菜单
     *
     * @param time           时间
     * @param messageBoxId   消息盒子id
     * @param entityCallBack
     * @return
     * @throws HttpResponseFailureException
     */
    public APIGetHeadMenu getHeadMenu(String time, String messageBoxId, EntityCallBack entityCallBack) throws HttpResponseFailureException {

        // time and messageBoxId are passed through, and the request text is kept for failure
        // reports.
        JSONObject request = RequestUtils.getHeadMenuRequest(time, messageBoxId);
        Object responseObj = getFinalHttp().postJson("getHeadMenu", request, entityCallBack);
        if (responseObj != null && responseObj instanceof HttpResponseFailureException) {
            throw (HttpResponseFailureException) responseObj;
        }
        APIGetHeadMenu getHeadMenu = null;
        if (responseObj != null) {
            if (responseObj instanceof String) {
                boolean success = isCheckResponse((String) responseObj, mHandler);
                if (success) {
                    String response = (String) responseObj;
                    getHeadMenu = analysisGetHeadMenu(request.toString(), response);
                }
            }
        }
        return getHeadMenu;
    }

    /**
     * 解析获取头部菜单
     *
     * @param response 返回结果
     * @return
     */
    private APIGetHeadMenu analysisGetHeadMenu(String request, String response) {
        APIGetHeadMenu getHeadMenu = null;
        if (!StringUtils.isEmpty(response)) {
            try {
                JSONObject data = null;
                JSONObject responseJson = null;
                JSONObject json = new JSONObject(response);
                JSONObject notification = json.optJSONObject("notification");
                analysisNotification(notification, mHandler);
                responseJson = json.optJSONObject("responseData");
                if (responseJson != null) {
                    data = responseJson.optJSONObject("data");
                    if (data != null) {
                        Gson gson = new Gson();
                        getHeadMenu = gson.fromJson(data.toString(), APIGetHeadMenu.class);

                        // A parsed menu overwrites the stored pay URL and QA flag, even with empty
                        // or false values.
                        if (getHeadMenu != null) {
                            YYPreferences preferences = YYPreferences.getInstance(mContext);
                            preferences.setPayUrl(getHeadMenu.getPayUrl());
                            preferences.setShowQa(getHeadMenu.isShowQa());
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception returns null and is reported with the request and response; a
                // failed report is only printed.
                getHeadMenu = null;
                LogUtils.e(e);
                try {
                    uploadException("getHeadMenu", request, response, e.getMessage(), null);
                } catch (Exception uex) {
                    uex.printStackTrace();
                }
            }
        }
        return getHeadMenu;
    }

    /**
     * 获取谁看过我列表
     *
     * @param page       分页数
     * @param pageSize   每页显示条数
     * @param entityCallBack
     * @return
     * @throws HttpResponseFailureException
     */
    public APIGetSeeMeList getSeeMeList(int page, int pageSize, EntityCallBack entityCallBack) throws HttpResponseFailureException {
        // page and pageSize go into the request, and the reply maps onto APIGetSeeMeList.
        JSONObject request = RequestUtils.getSeeMeListRequest(page, pageSize);
        Object responseObj = getFinalHttp().postJson("getSeeMeList", request, entityCallBack);
        if (responseObj != null && responseObj instanceof HttpResponseFailureException) {
            throw (HttpResponseFailureException) responseObj;
        }
        APIGetSeeMeList getSeeMeList = null;
        if (responseObj != null) {
            if (responseObj instanceof String) {
                boolean success = isCheckResponse((String) responseObj, mHandler);
                if (success) {
                    String response = (String) responseObj;
                    getSeeMeList = analysisGetSeeMeList(response);
                }
            }
        }
        return getSeeMeList;
    }

    /**
     * 解析获取谁看过我列表
     *
     * @param response 返回结果
     * @return
     */
    private APIGetSeeMeList analysisGetSeeMeList(String response) {
        APIGetSeeMeList getSeeMeList = null;
        if (!StringUtils.isEmpty(response)) {
            try {
                JSONObject data = null;
                JSONObject responseJson = null;
                JSONObject json = new JSONObject(response);
                JSONObject notification = json.optJSONObject("notification");
                analysisNotification(notification, mHandler);
                responseJson = json.optJSONObject("responseData");
                if (responseJson != null) {
                    data = responseJson.optJSONObject("data");
                    if (data != null) {
                        Gson gson = new Gson();
                        getSeeMeList = gson.fromJson(data.toString(), APIGetSeeMeList.class);
                    }
                }
            } catch (JSONException e) {
                LogUtils.e(e);
            }
        }
        return getSeeMeList;
    }

    /**
     * 记录用户信息
     *
     * @param memberId 登陆用户
     * @param entityCallBack
     * @return
     * @throws HttpResponseFailureException
     */
    public APISucceed recordUserInfo(String memberId, EntityCallBack entityCallBack) throws HttpResponseFailureException {
        // Only the logged-in member id is sent, and the reply is decoded into APISucceed.
        JSONObject request = RequestUtils.recordUserInfoRequest(memberId);
        Object responseObj = getFinalHttp().postJson("recordUserInfo", request, entityCallBack);
        if (responseObj != null && responseObj instanceof HttpResponseFailureException) {
            throw (HttpResponseFailureException) responseObj;
        }
        APISucceed succeed = null;
        if (responseObj != null) {
            if (responseObj instanceof String) {
                boolean success = isCheckResponse((String) responseObj, mHandler);
                if (success) {
                    String response = (String) responseObj;
                    succeed = analysisSucceed(response);
                }
            }
        }
        return succeed;
    }

    /**
     * 上传异常信息
     *
     * @param functionName 接口名
     * @param request      请求内容
     * @param response     返回内容
     * @param exception    异常描述
     * @param entityCallBack
     * @return
     * @throws HttpResponseFailureException
     */
    public APISucceed uploadException(String functionName, String request, String response, String exception, EntityCallBack entityCallBack) throws HttpResponseFailureException {
        // The failing call's name, request text, response text and exception message are wrapped
        // by RequestUtils and posted under the name uploadException.
        JSONObject postData = RequestUtils.uploadExceptionRequest(functionName, request, response, exception);
        Object responseObj = getFinalHttp().postJson("uploadException", postData, entityCallBack);
        // A failure here is rethrown to the caller. Every caller in this class wraps the call in
        // its own try, so a failed report cannot replace the original error, and a failed report
        // is never reported again.
        if (responseObj != null && responseObj instanceof HttpResponseFailureException) {
            throw (HttpResponseFailureException) responseObj;
        }
        APISucceed succeed = null;
        if (responseObj != null) {
            if (responseObj instanceof String) {
                boolean success = isCheckResponse((String) responseObj, mHandler);
                if (success) {
                    // response1 holds the reply to the report, separate from the response
                    // parameter being reported.
                    String response1 = (String) responseObj;
                    succeed = analysisSucceed(response1);
                }
            }
        }
        return succeed;
    }

    /**
     * 获取推荐数据，开启打招呼弹窗时优先使用本地缓存
     *
     * @param type
     * @param entityCallBack
     * @return
     * @throws HttpResponseFailureException
     */
    public APIGetRecommendData getRecommendData(int type, EntityCallBack entityCallBack) throws HttpResponseFailureException {
        APIGetRecommendData data = null;
        boolean showSayHelloDialog = false;
        YouYuanDb db = null;
        DBTask task = null;
        // The dialog flag comes from the configuration held by YYApplication. Without one, the
        // cache in the task record is neither read nor written.
        YYApplication app = YYApplication.getInstance();
        if (app != null) {
            APIGetConfigInfo configInfo = app.getConfigInfo();
            if (configInfo != null) {
                OtherConfig otherConfig = configInfo.getOtherConfig();
                if (otherConfig != null) {
                    showSayHelloDialog = otherConfig.isShowSayHelloDialog();
                }
            }
        }
        // With the dialog enabled, cached recommendations stored in the task record are returned
        // without a request, unless the one-argument parser rejects them.
        if (showSayHelloDialog) {
            db = YouYuanDb.getInstance(mContext);
            task = db.getTaskState();
            if (task != null) {
                String dataResponse = task.getSayHelloRecommendData();
                data = analysisGetRecommendData(dataResponse);
                if (data != null) {
                    return data;
                }
            }
        }
        // On a cache miss the request is sent. db and task are passed on so that the reply can be
        // cached into the record already loaded.
        JSONObject request = RequestUtils.getRecommendDataRequest(type);
        Object responseObj = getFinalHttp().postJson("getRecommendData", request, entityCallBack);
        if (responseObj != null && responseObj instanceof HttpResponseFailureException) {
            throw (HttpResponseFailureException) responseObj;
        }
        if (responseObj != null) {
            if (responseObj instanceof String) {
                boolean success = isCheckResponse((String) responseObj, mHandler);
                if (success) {
                    String response = (String) responseObj;
                    data = analysisGetRecommendData(response, showSayHelloDialog, db, task);
                }
            }
        }
        return data;
    }

    /**
     * 解析获取推荐
     *
     * @param response 返回结果
     * @return
     */
    private APIGetRecommendData analysisGetRecommendData(String response, boolean isShowSayHelloDialog, YouYuanDb db, DBTask task) {
        APIGetRecommendData data = null;
        if (!StringUtils.isEmpty(response)) {
            try {
                JSONObject data1 = null;
                JSONObject responseJson = null;
                JSONObject json = new JSONObject(response);
                JSONObject notification = json.optJSONObject("notification");
                analysisNotification(notification, mHandler);
                responseJson = json.optJSONObject("responseData");
                if (responseJson != null) {
                    data1 = responseJson.optJSONObject("data");
                    if (data1 != null) {
                        Gson gson = new Gson();
                        // Only the inner data object is cached, not the whole reply, so the cached
                        // text is later decoded directly as APIGetRecommendData.
                        data = gson.fromJson(data1.toString(), APIGetRecommendData.class);
                        if (data != null) {
                            if (isShowSayHelloDialog) {
                                String dataResponse = data1.toString();
                                // db and task may still be null when the dialog was off during the
                                // lookup; they are loaded here on demand. A failed save is
                                // printed, and the decoded data is still returned.
                                if (db == null) {
                                    db = YouYuanDb.getInstance(mContext);
                                }
                                if (db != null && task == null) {
                                    task = db.getTaskState();
                                }
                                if (db != null && task != null) {
                                    try {
                                        task.setSayHelloRecommendData(dataResponse);
                                        db.saveTaskState(task);
                                        if (LogUtils.DEBUG) {
                                            LogUtils.e(PopupSayHelloView.TAG, "getRecommendData 保存推荐用户数据到本地缓存：" + dataResponse);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                LogUtils.e(e);
            }
        }
        return data;
    }

    /**
     * 解析本地缓存的推荐数据，缓存为同性用户时返回null
     *
     * @param dataResponse
     * @return
     */
    private APIGetRecommendData analysisGetRecommendData(String dataResponse) {
        APIGetRecommendData data = null;
        if (!StringUtils.isEmpty(dataResponse)) {
            try {
                Gson gson = new Gson();
                // The cached text has no notification or responseData wrapper, so using the cache
                // posts nothing to the handler.
                data = gson.fromJson(dataResponse, APIGetRecommendData.class);
                if (LogUtils.DEBUG) {
                    LogUtils.e(PopupSayHelloView.TAG, "getRecommendData 当前获取推荐用户数据为本地数据" + dataResponse);
                }
                if (data != null) {
                    YYApplication app = YYApplication.getInstance();
                    Member member = app.getCurrentMember();
                    if (member != null) {
                        int gender = member.getGender();
                        // The cache is rejected when its first listed member has the current
                        // member's gender. For example, a current gender of 1 and a first entry
                        // with gender 1 returns null and forces a fresh request. Only the first
                        // entry is checked, and without a current member the cache is accepted as
                        // is.
                        ArrayList<MemberBase> listMemberBase = data.getListMemberBase();
                        if (listMemberBase != null && listMemberBase.size() > 0) {
                            MemberBase base = listMemberBase.get(0);
                            int baseGender = base.getGender();
                            if (gender == baseGender) {
                                if (LogUtils.DEBUG) {
                                    LogUtils.e(PopupSayHelloView.TAG, "getRecommendData 出错了，本地缓存数据为同性用户");
                                }
                                return null;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception, such as malformed cached text, gives null, so the caller falls
                // back to the network.
                data = null;
                LogUtils.e(e);
            }
        }
        return data;
    }


    /**
     * 上传地理位置
     *
     * @param locationInfo   位置信息
     * @param entityCallBack
     * @throws HttpResponseFailureException
     */
    public APISucceed uploadLocation(LocationInfo locationInfo, EntityCallBack entityCallBack) throws HttpResponseFailureException {
        // The location fields are encoded by RequestUtils from LocationInfo, and the reply is
        // decoded into APISucceed.
        JSONObject request = RequestUtils.uploadLocationRequest(locationInfo);
        Object responseObj = getFinalHttp().postJson("uploadLocation", request, entityCallBack);
        if (responseObj != null && responseObj instanceof HttpResponseFailureException) {
            throw (HttpResponseFailureException) responseObj;
        }
        APISucceed succeed = null;
        if (responseObj != null) {
            if (responseObj instanceof String) {
                boolean success = isCheckResponse((String) responseObj, mHandler);
                if (success) {
                    String response = (String) responseObj;
                    succeed = analysisSucceed(response);
                }
            }
        }
        return succeed;
    }

    /**
     * 删除关注
     *
     * @param memberId       会员Id
     * @param entityCallBack
     * @throws HttpResponseFailureException
     */
    public APISucceed deleteFollow(String memberId, EntityCallBack entityCallBack) throws HttpResponseFailureException {
        // The member id is sent; no local follow list is changed here.
        JSONObject request = RequestUtils.deleteFollowRequest(memberId);
        Object responseObj = getFinalHttp().postJson("deleteFollow", request, entityCallBack);
        if (responseObj != null && responseObj instanceof HttpResponseFailureException) {
            throw (HttpResponseFailureException) responseObj;
        }
        APISucceed succeed = null;
        if (responseObj != null) {
            if (responseObj instanceof String) {
                boolean success = isCheckResponse((String) responseObj, mHandler);
                if (success) {
                    String response = (String) responseObj;
                    succeed = analysisSucceed(response);
                }
            }
        }
        return succeed;
    }

    /**
     * 获取祝福列表
     *
     * @param showLoveId     秀恩爱编号
     * @param entityCallBack
     * @return
     * @throws HttpResponseFailureException
     */
    public APIGetBlessList getBlessList(long showLoveId, EntityCallBack entityCallBack) throws HttpResponseFailureException {
        // The long id goes into the request, and the reply maps onto APIGetBlessList.
        JSONObject request = RequestUtils.getBlessListRequest(showLoveId);
        Object responseObj = getFinalHttp().postJson("getBlessList", request, entityCallBack);
        if (responseObj != null && responseObj instanceof HttpResponseFailureException) {
            throw (HttpResponseFailureException) responseObj;
        }
        APIGetBlessList getBlessList = null;
        if (responseObj != null) {
            if (responseObj instanceof String) {
                boolean success = isCheckResponse((String) responseObj, mHandler);
                if (success) {
                    String response = (String) responseObj;
                    getBlessList = analysisGetBlessList(response);
                }
            }
        }
        return getBlessList;
    }

    /**
     * 解析获取祝福列表
     *
     * @param response 返回结果
     * @return
     */
    private APIGetBlessList analysisGetBlessList(String response) {
        APIGetBlessList getBlessList = null;
        if (!StringUtils.isEmpty(response)) {
            try {
                JSONObject data = null;
                JSONObject responseJson = null;
                JSONObject json = new JSONObject(response);
                JSONObject notification = json.optJSONObject("notification");
                analysisNotification(notification, mHandler);
                responseJson = json.optJSONObject("responseData");
                if (responseJson != null) {
                    data = responseJson.optJSONObject("data");
                    if (data != null) {
                        Gson gson = new Gson();
                        getBlessList = gson.fromJson(data.toString(), APIGetBlessList.class);
                    }
                }
            } catch (JSONException e) {
                LogUtils.e(e);
            }
        }
        return getBlessList;
    }

    /**
     * 发送祝福
     *
     * @param showLoveId     秀恩爱编号
     * @param entityCallBack
     * @return
     * @throws HttpResponseFailureException
     */
    public APISucceed sendBlessing(long showLoveId, EntityCallBack entityCallBack) throws HttpResponseFailureException {
        // Sends one blessing for the given id; the result is a generic APISucceed.
        JSONObject request = RequestUtils.sendBlessingRequest(showLoveId);
        Object responseObj = getFinalHttp().postJson("sendBlessing", request, entityCallBack);
        if (responseObj != null && responseObj instanceof HttpResponseFailureException) {
            throw (HttpResponseFailureException) responseObj;
        }
        APISucceed succeed = null;
        if (responseObj != null) {
            if (responseObj instanceof String) {
                boolean success = isCheckResponse((String) responseObj, mHandler);
                if (success) {
                    String response = (String) responseObj;
                    succeed = analysisSucceed(response);
                }
            }
        }
        return succeed;
    }

    /**
     * 获取秀恩爱列表
     *
     * @param page           分页数
     * @param pageSize       每页显示条数
     * @param entityCallBack
     * @return
     * @throws HttpResponseFailureException
     */
    public APIGetShowLoveList getShowLoveList(int page, int pageSize, EntityCallBack entityCallBack) throws HttpResponseFailureException {
        // Paging goes into the request, and the reply maps directly onto APIGetShowLoveList.
        JSONObject request = RequestUtils.getShowLoveListRequest(page, pageSize);
        Object responseObj = getFinalHttp().postJson("getShowLoveList", request, entityCallBack);
        if (responseObj != null && responseObj instanceof HttpResponseFailureException) {
            throw (HttpResponseFailureException) responseObj;
        }
        APIGetShowLoveList getShowLoveList = null;
        if (responseObj != null) {
            if (responseObj instanceof String) {
                boolean success = isCheckResponse((String) responseObj, mHandler);
                if (success) {
                    String response = (String) responseObj;
                    getShowLoveList = analysisGetShowLoveList(response);
                }
            }
        }
        return getShowLoveList;
    }

    /**
     * 解析秀恩爱列表
     *
     * @param response 返回结果
     * @return
     */
    private APIGetShowLoveList analysisGetShowLoveList(String response) {
        APIGetShowLoveList getShowLoveList = null;
        if (!StringUtils.isEmpty(response)) {
            try {
                JSONObject data = null;
                JSONObject responseJson = null;
                JSONObject json = new JSONObject(response);
                JSONObject notification = json.optJSONObject("notification");
                analysisNotification(notification, mHandler);
                responseJson = json.optJSONObject("responseData");
                if (responseJson != null) {
                    data = responseJson.optJSONObject("data");
                    if (data != null) {
                        Gson gson = new Gson();
                        getShowLoveList = gson.fromJson(data.toString(), APIGetShowLoveList.class);
                    }
                }
            } catch (JSONException e) {
                LogUtils.e(e);
            }
        }
        return getShowLoveList;
    }

    /**
     * 上传理想对象信息
     *
     * @param memberId
     * @param matcherInfo    理想对象信息
     * @param entityCallBack
     * @return
     * @throws HttpResponseFailureException
     */
    public APISucceed uploadMatcherInfo(String memberId, MatcherInfo matcherInfo, EntityCallBack entityCallBack) throws HttpResponseFailureException {
        // The matcher fields are encoded by RequestUtils.
        JSONObject request = RequestUtils.uploadMatcherInfoRequest(memberId, matcherInfo);
        Object responseObj = getFinalHttp().postJson("uploadMatcherInfo", request, entityCallBack);
        if (responseObj != null && responseObj instanceof HttpResponseFailureException) {
            throw (HttpResponseFailureException) responseObj;
        }
        APISucceed succeed = null;
        if (responseObj != null) {
            if (responseObj instanceof String) {
                boolean success = isCheckResponse((String) responseObj, mHandler);
                if (success) {
                    String response = (String) responseObj;
                    succeed = analysisSucceed(response);
                    Member member;
                    // As in uploadMyInfo, a successful reply with a member replaces the
                    // application's current member; otherwise the current member stays as it was.
                    if (succeed != null && succeed.isSucceed()) {
                        member = succeed.getMember();
                        if (member != null) {
                            YYApplication app = YYApplication.getInstance();
                            app.setCurrentMember(member);
                        }
                    }
                }
            }
        }
        return succeed;
    }

    /**
     * 打招呼任务
     *
     * @param sayHelloCount  打招呼人数
     * @param entityCallBack
     * @return
     * @throws HttpResponseFailureException
     */
    public APISucceed taskSayHello(int sayHelloCount, EntityCallBack entityCallBack) throws HttpResponseFailureException {
        // sayHelloCount is sent to the server. Only a successful reply with a member changes local
        // state, by replacing the current member; the task record is not touched.
        JSONObject request = RequestUtils.taskSayHelloRequest(sayHelloCount);
        Object responseObj = getFinalHttp().postJson("taskSayHello", request, entityCallBack);
        if (responseObj != null && responseObj instanceof HttpResponseFailureException) {
            throw (HttpResponseFailureException) responseObj;
        }
        APISucceed succeed = null;
        if (responseObj != null) {
            if (responseObj instanceof String) {
                boolean success = isCheckResponse((String) responseObj, mHandler);
                if (success) {
                    String response = (String) responseObj;
                    succeed = analysisSucceed(response);
                    Member member;
                    if (succeed != null && succeed.isSucceed()) {
                        member = succeed.getMember();
                        if (member != null) {
                            YYApplication app = YYApplication.getInstance();
                            app.setCurrentMember(member);
                        }
                    }
                }
            }
        }
        return succeed;
    }

    /**
     * 上传Token
     *
     * @param token          token
     * @param entityCallBack
     * @return
     * @throws HttpResponseFailureException
     */
    public APISucceed uploadToken(String token, EntityCallBack entityCallBack) throws HttpResponseFailureException {
        // The token is wrapped by RequestUtils and sent, and the reply is decoded into APISucceed.
        JSONObject request = RequestUtils.tokenRequest(token);
        Object responseObj = getFinalHttp().postJson("uploadToken", request, entityCallBack);
        if (responseObj != null && responseObj instanceof HttpResponseFailureException) {
            throw (HttpResponseFailureException) responseObj;
        }
        APISucceed succeed = null;
        if (responseObj != null) {
            if (responseObj instanceof String) {
                boolean success = isCheckResponse((String) responseObj, mHandler);
                if (success) {
                    String response = (String) responseObj;
                    succeed = analysisSucceed(response);
                }
            }
        }
        return succeed;
    }

    /**
     * 记录推送
     *
     * @param type
     * @param memberId
     * @param analysis
     * @param entityCallBack
     * @return
     * @throws HttpResponseFailureException
     */
    public APISucceed recordPush(int type, String memberId, int analysis, EntityCallBack
            entityCallBack) throws HttpResponseFailureException {
        // type, member id and the analysis value go into the request, sent through the .do suffix
        // overload.
        JSONObject request = RequestUtils.recordPushRequest(type, memberId, analysis);
        Object responseObj = getFinalHttp().postJson("recordPush", ".do", request, entityCallBack);
        if (responseObj != null && responseObj instanceof HttpResponseFailureException) {
            throw (HttpResponseFailureException) responseObj;
        }
        APISucceed succeed = null;
        if (responseObj != null) {
            if (responseObj instanceof String) {
                boolean success = isCheckResponse((String) responseObj, mHandler);
                if (success) {
                    String response = (String) responseObj;
                    succeed = analysisSucceed(response);
                }
            }
        }
        return succeed;
    }


    /**
     * 上传腾讯Mid
     *
     * @param mid            mid
     * @param entityCallBack
     * @return
     * @throws HttpResponseFailureException
     */
    public APISucceed uploadTencentMid(String mid, EntityCallBack entityCallBack) throws HttpResponseFailureException {
        // The mid value is wrapped by RequestUtils and sent; the reply is a generic APISucceed.
        JSONObject request = RequestUtils.tencentMidRequest(mid);
        Object responseObj = getFinalHttp().postJson("uploadTencentMid", request, entityCallBack);
        if (responseObj != null && responseObj instanceof HttpResponseFailureException) {
            throw (HttpResponseFailureException) responseObj;
        }
        APISucceed succeed = null;
        if (responseObj != null) {
            if (responseObj instanceof String) {
                boolean success = isCheckResponse((String) responseObj, mHandler);
                if (success) {
                    String response = (String) responseObj;
                    succeed = analysisSucceed(response);
                }
            }
        }
        return succeed;
    }

    /**
     * 获取注册问题
     *
     * @param entityCallBack
     * @return
     * @throws HttpResponseFailureException
     */
    public GetRegisterQAResponse getRegisterQA(EntityCallBack entityCallBack) throws HttpResponseFailureException {
        // Sends an empty body. analysisRegister calls this directly with a null callback when the
        // reply enables the QA switch.
        JSONObject request = new JSONObject();
        Object responseObj = getFinalHttp().postJson("getRegisterQA", request, entityCallBack);
        if (responseObj != null && responseObj instanceof HttpResponseFailureException) {
            throw (HttpResponseFailureException) responseObj;
        }
        GetRegisterQAResponse registerQAResponse = null;
        if (responseObj != null) {
            if (responseObj instanceof String) {
                boolean success = isCheckResponse((String) responseObj, mHandler);
                if (success) {
                    String response = (String) responseObj;
                    registerQAResponse = analysisGetRegisterQA(response);
                }
            }
        }
        return registerQAResponse;
    }

    /**
     * 解析获取注册问题
     *
     * @param response 返回结果
     * @return
     */
    private GetRegisterQAResponse analysisGetRegisterQA(String response) {
        GetRegisterQAResponse getRegisterQAResponse = null;
        if (!StringUtils.isEmpty(response)) {
            try {
                JSONObject responseJson = null;
                JSONObject notification = null;
                JSONObject json = new JSONObject(response);
                notification = json.optJSONObject("notification");
                analysisNotification(notification, mHandler);
                responseJson = json.optJSONObject("responseData");
                if (responseJson != null) {
                    Gson gson = new Gson();
                    // data is read as text, so a missing key yields an empty string and a null
                    // result.
                    getRegisterQAResponse = gson.fromJson(responseJson.optString("data"), GetRegisterQAResponse.class);
                }
            } catch (JSONException e) {
                LogUtils.e(e);
            }
        }
        return getRegisterQAResponse;
    }

    /**
     * 发送注册问题答案
     *
     * @param sendAnwersRequest
     * @param entityCallBack
     * @return
     * @throws HttpResponseFailureException
     */
    public APISucceed sendAnwers(SendAnwersRequest sendAnwersRequest, EntityCallBack entityCallBack) throws HttpResponseFailureException {
        // The answers are encoded from SendAnwersRequest, and the reply is decoded into
        // APISucceed.
        JSONObject request = RequestUtils.sendAnwersRequest(sendAnwersRequest);
        Object responseObj = getFinalHttp().postJson("sendAnwers", request, entityCallBack);
        if (responseObj != null && responseObj instanceof HttpResponseFailureException) {
            throw (HttpResponseFailureException) responseObj;
        }
        APISucceed succeed = null;
        if (responseObj != null) {
            if (responseObj instanceof String) {
                boolean success = isCheckResponse((String) responseObj, mHandler);
                if (success) {
                    String response = (String) responseObj;
                    succeed = analysisSucceed(response);
                }
            }
        }
        return succeed;
    }

    /**
     * 获取消息问题
     *
     * @param getMessageQARequest
     * @param entityCallBack
     * @return
     * @throws HttpResponseFailureException
     */
    public GetMessageQAResponse getMessageQA(GetMessageQARequest getMessageQARequest, EntityCallBack entityCallBack) throws HttpResponseFailureException {
        // The request object is converted by RequestUtils, and parsing is done by the public
        // analysisGetMessageQA.
        JSONObject request = RequestUtils.getMessageQARequest(getMessageQARequest);
        Object responseObj = getFinalHttp().postJson("getMessageQA", request, entityCallBack);
        if (responseObj != null && responseObj instanceof HttpResponseFailureException) {
            throw (HttpResponseFailureException) responseObj;
        }
        GetMessageQAResponse response = null;
        if (responseObj != null) {
            if (responseObj instanceof String) {
                boolean success = isCheckResponse((String) responseObj, mHandler);
                if (success) {
                    String responseStr = (String) responseObj;
                    response = analysisGetMessageQA(responseStr);
                }
            }
        }
        return response;
    }

    /**
     * 解析获取消息问题
     *
     * @param response
     * @return
     */
    public GetMessageQAResponse analysisGetMessageQA(String response) {
        // Public like analysisSucceed, so a reply fetched elsewhere can be decoded here. It still
        // forwards notifications to this instance's handler.
        GetMessageQAResponse getMessageQAResponse = null;
        if (!StringUtils.isEmpty(response)) {
            try {
                JSONObject responseJson = null;
                JSONObject notification = null;
                JSONObject json = new JSONObject(response);
                notification = json.optJSONObject("notification");
                analysisNotification(notification, mHandler);
                responseJson = json.optJSONObject("responseData");
                if (responseJson != null) {
                    Gson gson = new Gson();
                    getMessageQAResponse = gson.fromJson(responseJson.optString("data"), GetMessageQAResponse.class);
                }
            } catch (JSONException e) {
                LogUtils.e(e);
            }
        }
        return getMessageQAResponse;
    }

    /**
     * 发送消息问题答案
     *
     * @param sendMsgAnwersRequest
     * @param entityCallBack
     * @return
     * @throws HttpResponseFailureException
     */
    public APISucceed sendMsgAnwers(SendMsgAnwersRequest sendMsgAnwersRequest, EntityCallBack entityCallBack) throws HttpResponseFailureException {
        // The answers go out through sendMsgAnwersRequest, and the reply is decoded into
        // APISucceed.
        JSONObject request = RequestUtils.sendMsgAnwersRequest(sendMsgAnwersRequest);
        Object responseObj = getFinalHttp().postJson("sendMsgAnwers", request, entityCallBack);
        if (responseObj != null && responseObj instanceof HttpResponseFailureException) {
            throw (HttpResponseFailureException) responseObj;
        }
        APISucceed succeed = null;
        if (responseObj != null) {
            if (responseObj instanceof String) {
                boolean success = isCheckResponse((String) responseObj, mHandler);
                if (success) {
                    String response = (String) responseObj;
                    succeed = analysisSucceed(response);
                }
            }
        }
        return succeed;
    }

    /**
     * 获取更多消息
     *
     * @param getMoreMsgRequest
     * @param entityCallBack
     * @return
     * @throws HttpResponseFailureException
     */
    public GetMoreMsgResponse getMoreMsg(GetMoreMsgRequest getMoreMsgRequest, EntityCallBack entityCallBack) throws HttpResponseFailureException {
        // The paging request is converted by RequestUtils, and the reply maps onto
        // GetMoreMsgResponse.
        JSONObject request = RequestUtils.getMoreMsgRequest(getMoreMsgRequest);
        Object responseObj = getFinalHttp().postJson("getMoreMsg", request, entityCallBack);
        if (responseObj != null && responseObj instanceof HttpResponseFailureException) {
            throw (HttpResponseFailureException) responseObj;
        }
        GetMoreMsgResponse response = null;
        if (responseObj != null) {
            if (responseObj instanceof String) {
                boolean success = isCheckResponse((String) responseObj, mHandler);
                if (success) {
                    String responseStr = (String) responseObj;
                    response = analysisGetMoreMsg(responseStr);
                }
            }
        }
        return response;
    }

    /**
     * 解析获取更多消息
     *
     * @param response
     * @return
     */
    private GetMoreMsgResponse analysisGetMoreMsg(String response) {
        GetMoreMsgResponse getMoreMsgResponse = null;
        if (!StringUtils.isEmpty(response)) {
            try {
                JSONObject responseJson = null;
                JSONObject notification = null;
                JSONObject json = new JSONObject(response);
                notification = json.optJSONObject("notification");
                analysisNotification(notification, mHandler);
                responseJson = json.optJSONObject("responseData");
                if (responseJson != null) {
                    Gson gson = new Gson();
                    // A missing data key gives an empty string and a null result; only
                    // JSONException is caught.
                    getMoreMsgResponse = gson.fromJson(responseJson.optString("data"), GetMoreMsgResponse.class);
                }
            } catch (JSONException e) {
                LogUtils.e(e);
            }
        }
        return getMoreMsgResponse;
    }

    /**
     * 获取广告
     *
     * @param entityCallBack
     * @return
     * @throws HttpResponseFailureException
     */
    public GetAdvertResponse getAdvert(EntityCallBack entityCallBack) throws HttpResponseFailureException {
        // Sends an empty body; the reply maps onto GetAdvertResponse.
        JSONObject request = new JSONObject();
        Object responseObj = getFinalHttp().postJson("getAdvert", request, entityCallBack);
        if (responseObj != null && responseObj instanceof HttpResponseFailureException) {
            throw (HttpResponseFailureException) responseObj;
        }
        GetAdvertResponse getAdvertResponse = null;
        if (responseObj != null) {
            if (responseObj instanceof String) {
                boolean success = isCheckResponse((String) responseObj, mHandler);
                if (success) {
                    String response = (String) responseObj;
                    getAdvertResponse = analysisGetAdvert(response);
                }
            }
        }
        return getAdvertResponse;
    }

    /**
     * 解析获取广告
     *
     * @param response
     * @return
     */
    private GetAdvertResponse analysisGetAdvert(String response) {
        GetAdvertResponse advertResponse = null;
        if (!StringUtils.isEmpty(response)) {
            try {
                JSONObject responseJson = null;
                JSONObject notification = null;
                JSONObject json = new JSONObject(response);
                notification = json.optJSONObject("notification");
                analysisNotification(notification, mHandler);
                responseJson = json.optJSONObject("responseData");
                if (responseJson != null) {
                    Gson gson = new Gson();
                    // data is read as text and decoded with Gson; a reply without it gives null.
                    advertResponse = gson.fromJson(responseJson.optString("data"), GetAdvertResponse.class);
                }
            } catch (JSONException e) {
                LogUtils.e(e);
            }
        }
        return advertResponse;

    }

    /**
     * 获取PK数据
     *
     * @param entityCallBack
     * @return
     * @throws HttpResponseFailureException
     */
    public GetPKResponse getPkData(EntityCallBack entityCallBack) throws HttpResponseFailureException {
        // Sends an empty body to getPkData and decodes the data part into GetPKResponse.
        JSONObject request = new JSONObject();
        Object responseObj = getFinalHttp().postJson("getPkData", request, entityCallBack);
        if (responseObj != null && responseObj instanceof HttpResponseFailureException) {
            throw (HttpResponseFailureException) responseObj;
        }
        GetPKResponse response = null;
        if (responseObj != null) {
            if (responseObj instanceof String) {
                boolean success = isCheckResponse((String) responseObj, mHandler);
                if (success) {
                    String responseStr = (String) responseObj;
                    response = analysisGetPkData(responseStr);

                }
            }
        }
        return response;
    }

    /**
     * 解析获取PK数据
     *
     * @param response
     * @return
     */
    private GetPKResponse analysisGetPkData(String response) {
        GetPKResponse pkResponse = null;
        if (!StringUtils.isEmpty(response)) {
            try {
                JSONObject responseJson = null;
                JSONObject notification = null;
                JSONObject json = new JSONObject(response);
                notification = json.optJSONObject("notification");
                analysisNotification(notification, mHandler);
                responseJson = json.optJSONObject("responseData");
                if (responseJson != null) {
                    Gson gson = new Gson();
                    // A missing data key yields null; Gson errors are not caught here.
                    pkResponse = gson.fromJson(responseJson.optString("data"), GetPKResponse.class);
                }
            } catch (JSONException e) {
                LogUtils.e(e);
            }

        }

        return pkResponse;
    }

    /**
     * 获取私信兴趣数据
     *
     * @param entityCallBack
     * @return
     * @throws HttpResponseFailureException
     */
    public GetPriMsgInterestResponse getPriMsgInterestData(EntityCallBack entityCallBack) throws HttpResponseFailureException {
        JSONObject request = new JSONObject();
        // The function name sent is getPriMsgInterest, without the Data suffix of this method's
        // name, and the body is empty.
        Object responseObj = getFinalHttp().postJson("getPriMsgInterest", request, entityCallBack);
        if (responseObj != null && responseObj instanceof HttpResponseFailureException) {
            throw (HttpResponseFailureException) responseObj;
        }
        GetPriMsgInterestResponse response = null;
        if (responseObj != null) {
            if (responseObj instanceof String) {
                boolean success = isCheckResponse((String) responseObj, mHandler);
                if (success) {
                    String responseStr = (String) responseObj;
                    response = analysisGetPriMsgInterestData(responseStr);
                }
            }
        }
        return response;
    }

    /**
     * 解析获取私信兴趣数据
     *
     * @param response
     * @return
     */
    private GetPriMsgInterestResponse analysisGetPriMsgInterestData(String response) {
        GetPriMsgInterestResponse pkResponse = null;
        if (!StringUtils.isEmpty(response)) {
            try {
                JSONObject responseJson = null;
                JSONObject notification = null;
                JSONObject json = new JSONObject(response);
                notification = json.optJSONObject("notification");
                analysisNotification(notification, mHandler);
                responseJson = json.optJSONObject("responseData");
                if (responseJson != null) {
                    Gson gson = new Gson();
                    // The result is decoded from the data text, and a missing key yields null.
                    pkResponse = gson.fromJson(responseJson.optString("data"), GetPriMsgInterestResponse.class);
                }
            } catch (JSONException e) {
                LogUtils.e(e);
            }

        }
        return pkResponse;
    }

    /**
     * 获取退出推荐
     *
     * @param entityCallBack
     * @return
     * @throws HttpResponseFailureException
     */
    public GetExitRecommendResponse getExitRecommendData
    (EntityCallBack entityCallBack) throws
            HttpResponseFailureException {
        JSONObject request = new JSONObject();
        // The server function is getExitRecommend, and the body is empty.
        Object responseObj = getFinalHttp().postJson("getExitRecommend", request, entityCallBack);
        if (responseObj != null && responseObj instanceof HttpResponseFailureException) {
            throw (HttpResponseFailureException) responseObj;
        }
        GetExitRecommendResponse response = null;
        if (responseObj != null) {
            if (responseObj instanceof String) {
                boolean success = isCheckResponse((String) responseObj, mHandler);
                if (success) {
                    String responseStr = (String) responseObj;
                    response = analysisExitRecommendData(responseStr);
                }
            }
        }
        return response;
    }

    /**
     * 解析获取退出推荐
     *
     * @param response
     * @return
     */
    private GetExitRecommendResponse analysisExitRecommendData(String response) {
        GetExitRecommendResponse pkResponse = null;
        if (!StringUtils.isEmpty(response)) {
            try {
                JSONObject responseJson = null;
                JSONObject notification = null;
                JSONObject json = new JSONObject(response);
                notification = json.optJSONObject("notification");
                analysisNotification(notification, mHandler);
                responseJson = json.optJSONObject("responseData");
                if (responseJson != null) {
                    Gson gson = new Gson();
                    // As in the other small parsers, only JSONException is caught and a missing
                    // data key yields null.
                    pkResponse = gson.fromJson(responseJson.optString("data"), GetExitRecommendResponse.class);
                }
            } catch (JSONException e) {
                LogUtils.e(e);
            }
        }
        return pkResponse;
    }

    /**
     * 回复自我介绍
     *
     * @param replyAnwersRequest
     * @param entityCallBack
     * @return
     * @throws HttpResponseFailureException
     */
    public ReplyIntroduceSelfResponse replyIntroduceSelf
    (ReplyIntroduceSelfRequest replyAnwersRequest, EntityCallBack entityCallBack) throws HttpResponseFailureException {
        // The reply request is converted by RequestUtils, and the reply maps onto
        // ReplyIntroduceSelfResponse.
        JSONObject request = RequestUtils.getReplyIntroduceSelfRequest(replyAnwersRequest);
        Object responseObj = getFinalHttp().postJson("replyIntroduceSelf", request, entityCallBack);
        if (responseObj != null && responseObj instanceof HttpResponseFailureException) {
            throw (HttpResponseFailureException) responseObj;
        }
        ReplyIntroduceSelfResponse response = null;
        if (responseObj != null) {
            if (responseObj instanceof String) {
                boolean success = isCheckResponse((String) responseObj, mHandler);
                if (success) {
                    String responseStr = (String) responseObj;
                    response = analysisReplyIntroduceSelf(responseStr);
                }
            }
        }
        return response;
    }


    /**
     * 解析回复自我介绍
     *
     * @param response
     * @return
     */
    private ReplyIntroduceSelfResponse analysisReplyIntroduceSelf(String response) {
        ReplyIntroduceSelfResponse pkResponse = null;
        if (!StringUtils.isEmpty(response)) {
            try {
                JSONObject responseJson = null;
                JSONObject notification = null;
                JSONObject json = new JSONObject(response);
                notification = json.optJSONObject("notification");
                analysisNotification(notification, mHandler);
                responseJson = json.optJSONObject("responseData");
                if (responseJson != null) {
                    Gson gson = new Gson();
                    pkResponse = gson.fromJson(responseJson.optString("data"), ReplyIntroduceSelfResponse.class);
                }
            } catch (JSONException e) {
                LogUtils.e(e);
            }
        }
        return pkResponse;
    }


    /**
     * 提交HN问题答案
     *
     * @param request
     * @param entityCallBack
     * @return
     * @throws HttpResponseFailureException
     */
    public APISuccess sendHnAnswer(SendHNAnwersRequest request, EntityCallBack entityCallBack) throws HttpResponseFailureException {
        JSONObject requestJsn = RequestUtils.sendHnAnswerRequest(request);
        // The request is posted under the function name submitHNAnswer and decoded with
        // analysisSuccess into APISuccess rather than APISucceed.
        Object responseObj = getFinalHttp().postJson("submitHNAnswer", requestJsn, entityCallBack);
        if (responseObj != null && responseObj instanceof HttpResponseFailureException) {
            throw (HttpResponseFailureException) responseObj;
        }
        APISuccess succeed = null;
        if (responseObj != null) {
            if (responseObj instanceof String) {
                boolean success = isCheckResponse((String) responseObj, mHandler);
                if (success) {
                    String response = (String) responseObj;
                    succeed = analysisSuccess(response);
                }
            }
        }
        return succeed;
    }

    /**
     * 获取回避信息
     *
     * @param entityCallBack
     * @return
     * @throws HttpResponseFailureException
     */
    public GetAvoidInfoResponse getAvoidInfo
    (EntityCallBack entityCallBack) throws
            HttpResponseFailureException {
        JSONObject request = new JSONObject();
        // Sends an empty body to getAvoidInfo and decodes the data part.
        Object responseObj = getFinalHttp().postJson("getAvoidInfo", request, entityCallBack);
        if (responseObj != null && responseObj instanceof HttpResponseFailureException) {
            throw (HttpResponseFailureException) responseObj;
        }
        GetAvoidInfoResponse response = null;
        if (responseObj != null) {
            if (responseObj instanceof String) {
                boolean success = isCheckResponse((String) responseObj, mHandler);
                if (success) {
                    String responseStr = (String) responseObj;
                    response = analysisGetAvoidInfo(responseStr);
                }
            }
        }
        return response;
    }

    /**
     * 解析获取回避信息
     *
     * @param response
     * @return
     */
    private GetAvoidInfoResponse analysisGetAvoidInfo(String response) {
        GetAvoidInfoResponse pkResponse = null;
        if (!StringUtils.isEmpty(response)) {
            try {
                JSONObject responseJson = null;
                JSONObject notification = null;
                JSONObject json = new JSONObject(response);
                notification = json.optJSONObject("notification");
                analysisNotification(notification, mHandler);
                responseJson = json.optJSONObject("responseData");
                if (responseJson != null) {
                    Gson gson = new Gson();
                    pkResponse = gson.fromJson(responseJson.optString("data"), GetAvoidInfoResponse.class);
                }
            } catch (JSONException e) {
                LogUtils.e(e);
            }
        }
        return pkResponse;
    }

    /**
     * 设置回避信息
     *
     * @param request
     * @param entityCallBack
     * @return
     * @throws HttpResponseFailureException
     */
    public SetAvoidInfoResponse setAvoidInfo
    (SetAvoidInfoRequest request, EntityCallBack entityCallBack) throws
            HttpResponseFailureException {
        // The settings are converted by setAvoidInfoRequest, and the reply is decoded into
        // SetAvoidInfoResponse.
        JSONObject requestJsn = RequestUtils.setAvoidInfoRequest(request);
        Object responseObj = getFinalHttp().postJson("setAvoidInfo", requestJsn, entityCallBack);
        if (responseObj != null && responseObj instanceof HttpResponseFailureException) {
            throw (HttpResponseFailureException) responseObj;
        }
        SetAvoidInfoResponse response = null;
        if (responseObj != null) {
            if (responseObj instanceof String) {
                boolean success = isCheckResponse((String) responseObj, mHandler);
                if (success) {
                    String responseStr = (String) responseObj;
                    response = analysisSetAvoidInfo(responseStr);
                }
            }
        }
        return response;
    }

    /**
     * 解析设置回避信息
     *
     * @param response
     * @return
     */
    private SetAvoidInfoResponse analysisSetAvoidInfo(String response) {
        SetAvoidInfoResponse pkResponse = null;
        if (!StringUtils.isEmpty(response)) {
            try {
                JSONObject responseJson = null;
                JSONObject notification = null;
                JSONObject json = new JSONObject(response);
                notification = json.optJSONObject("notification");
                analysisNotification(notification, mHandler);
                responseJson = json.optJSONObject("responseData");
                if (responseJson != null) {
                    Gson gson = new Gson();
                    pkResponse = gson.fromJson(responseJson.optString("data"), SetAvoidInfoResponse.class);
                }
            } catch (JSONException e) {
                LogUtils.e(e);
            }

        }
        return pkResponse;
    }

    /**
     * 自动回复设置
     *
     * @param entityCallBack
     * @return
     * @throws HttpResponseFailureException
     */
    public MsgFilterResponse setAutoReply
    (EntityCallBack entityCallBack) throws
            HttpResponseFailureException {
        JSONObject request = new JSONObject();
        // Sends an empty body to setAutoReply and decodes the reply with the message-filter
        // parser, so both this call and setMsgFilter return MsgFilterResponse.
        Object responseObj = getFinalHttp().postJson("setAutoReply", request, entityCallBack);
        if (responseObj != null && responseObj instanceof HttpResponseFailureException) {
            throw (HttpResponseFailureException) responseObj;
        }
        MsgFilterResponse response = null;
        if (responseObj != null) {
            if (responseObj instanceof String) {
                boolean success = isCheckResponse((String) responseObj, mHandler);
                if (success) {
                    String responseStr = (String) responseObj;
                    response = analysisSetMsgFilter(responseStr);
                }
            }
        }
        return response;
    }

    /**
     * 消息过滤设置
     *
     * @param request
     * @param entityCallBack
     * @return
     * @throws HttpResponseFailureException
     */
    public MsgFilterResponse setMsgFilter
    (SetMsgFilterRequest request, EntityCallBack entityCallBack) throws
            HttpResponseFailureException {
        // The filter settings are converted by RequestUtils.setMsgFilter and posted under
        // setMsgFilter.
        JSONObject requestJsn = RequestUtils.setMsgFilter(request);
        Object responseObj = getFinalHttp().postJson("setMsgFilter", requestJsn, entityCallBack);
        if (responseObj != null && responseObj instanceof HttpResponseFailureException) {
            throw (HttpResponseFailureException) responseObj;
        }
        MsgFilterResponse response = null;
        if (responseObj != null) {
            if (responseObj instanceof String) {
                boolean success = isCheckResponse((String) responseObj, mHandler);
                if (success) {
                    String responseStr = (String) responseObj;
                    response = analysisSetMsgFilter(responseStr);
                }
            }
        }
        return response;
    }

    /**
     * 解析消息过滤设置
     *
     * @param response
     * @return
     */
    private MsgFilterResponse analysisSetMsgFilter(String response) {
        MsgFilterResponse msgFilterResponse = null;
        if (!StringUtils.isEmpty(response)) {
            try {
                JSONObject responseJson = null;
                JSONObject notification = null;
                JSONObject json = new JSONObject(response);
                notification = json.optJSONObject("notification");
                analysisNotification(notification, mHandler);
                responseJson = json.optJSONObject("responseData");
                if (responseJson != null) {
                    Gson gson = new Gson();
                    // Shared by setAutoReply and setMsgFilter; a missing data key gives null.
                    msgFilterResponse =
                            gson.fromJson(responseJson.optString("data"), MsgFilterResponse.class);

                }
            } catch (JSONException e) {
                LogUtils.e(e);
            }
        }
        return msgFilterResponse;

    }

    /**
     * 发送语音消息
     *
     * @param request
     * @param entityCallBack
     * @return
     * @throws HttpResponseFailureException
     */
    public SendVoiceMsgResponse sendVoiceMsg
    (SendVoiceMsgRequest request, EntityCallBack entityCallBack) throws
            HttpResponseFailureException {
        // The voice file travels as a multipart request built from the request object.
        HttpRequestParams requestParams = RequestUtils.sendVoiceMsgRequest(request);
        if (LogUtils.DEBUG) {
            LogUtils.v("uploadImage HttpRequestParams " + requestParams);
        }
        Object responseObj = getFinalHttp().postFile("sendVoiceMsg", requestParams, entityCallBack);
        // The stream is fetched from request.getVoice() again after posting and closed there, so
        // getVoice() must not be null at this point. The stream is closed before any failure is
        // rethrown.
        InputStream inputStream = request.getVoice().getFile();
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (responseObj != null && responseObj instanceof HttpResponseFailureException) {
            throw (HttpResponseFailureException) responseObj;
        }
        SendVoiceMsgResponse response = null;
        if (responseObj != null) {
            if (responseObj instanceof String) {
                boolean success = isCheckResponse((String) responseObj, mHandler);
                if (success) {
                    String responseStr = (String) responseObj;
                    response = analysisSendVoiceMsg(responseStr);
                    // Here success is an int. A value of 0 with verify type 1 or 2 and a non-empty
                    // verify URL clears the message text and posts what = 3 with the type and URL,
                    // as sendMessage does.
                    if (response != null && response.getIsSucceed() == 0 && mHandler != null &&
                            (response.getVerifyType() == 1 || response.getVerifyType() == 2)) {
                        String msg = response.getVerifyUrl();
                        if (!StringUtils.isEmpty(msg)) {
                            response.setMsg("");
                            Bundle bundle = new Bundle();
                            bundle.putInt("verifyType", response.getVerifyType());
                            bundle.putString("verifyUrl", response.getVerifyUrl());
                            Message msg1 = new Message();
                            msg1.what = 3;
                            msg1.setData(bundle);
                            mHandler.sendMessage(msg1);
                        }
                    }
                }
            }
        }
        return response;
    }


    /**
     * 解析发送语音消息
     *
     * @param response
     * @return
     */
    private SendVoiceMsgResponse analysisSendVoiceMsg(String response) {
        SendVoiceMsgResponse sendVoiceMsgResponse = null;
        if (!StringUtils.isEmpty(response)) {
            try {
                JSONObject responseJson = null;
                JSONObject notification = null;
                JSONObject json = new JSONObject(response);
                notification = json.optJSONObject("notification");
                analysisNotification(notification, mHandler);
                responseJson = json.optJSONObject("responseData");
                if (responseJson != null) {
                    Gson gson = new Gson();
                    sendVoiceMsgResponse = gson.fromJson(responseJson.optString("data"), SendVoiceMsgResponse.class);
                }

            } catch (JSONException e) {
                LogUtils.e(e);
            }
        }
        return sendVoiceMsgResponse;


    }

    /**
     * 上传语音
     *
     * @param request
     * @param entityCallBack
     * @return
     * @throws HttpResponseFailureException
     */
    public APISuccess uploadVoice(UploadVoiceRequest request, EntityCallBack entityCallBack) throws
            HttpResponseFailureException {

        // The voice upload is built as a multipart request from UploadVoiceRequest.
        HttpRequestParams requestParams = RequestUtils.uploadVoiceRequest(request);
        if (LogUtils.DEBUG) {
            LogUtils.v("uploadImage HttpRequestParams " + requestParams);
        }
        Object responseObj = getFinalHttp().postFile("uploadVoice", requestParams, entityCallBack);
        // The stream inside the request is closed after posting, whatever the outcome of the post.
        InputStream inputStream = request.getVoice().getFile();
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (responseObj != null && responseObj instanceof HttpResponseFailureException) {
            throw (HttpResponseFailureException) responseObj;
        }
        APISuccess response = null;

        if (responseObj != null) {
            if (responseObj instanceof String) {
                boolean success = isCheckResponse((String) responseObj, mHandler);
                if (success) {
                    String responseStr = (String) responseObj;
                    response = analysisUploadVoice(responseStr);
                }
            }

        }
        return response;
    }

    /**
     * 解析上传语音
     *
     * @param response
     * @return
     */
    private APISuccess analysisUploadVoice(String response) {
        APISuccess sendVoiceMsgResponse = null;
        if (!StringUtils.isEmpty(response)) {
            try {
                JSONObject responseJson = null;
                JSONObject notification = null;
                JSONObject json = new JSONObject(response);
                notification = json.optJSONObject("notification");
                analysisNotification(notification, mHandler);
                responseJson = json.optJSONObject("responseData");
                if (responseJson != null) {
                    Gson gson = new Gson();
                    // The data part is decoded into APISuccess, and a missing key gives null.
                    sendVoiceMsgResponse = gson.fromJson(responseJson.optString("data"), APISuccess.class);
                }

            } catch (JSONException e) {
                LogUtils.e(e);
            }
        }
        return sendVoiceMsgResponse;
    }

    /**
     * 解析会员
     *
     * @param json
     * @return
     */
    private Member analysisMember(JSONObject json) {
        // The member is built field by field instead of with Gson. Missing strings become empty,
        // missing numbers 0 and missing booleans false; gender is the one exception and defaults
        // to 1.
        Member member = null;
        if (json != null) {
            member = new Member();
            String id = json.optString("id");
            member.setId(id);

            String nickName = json.optString("nickName");
            member.setNickName(nickName);

            JSONObject imageObj = json.optJSONObject("image");
            // A missing image object leaves the member's image null; the same holds for area
            // below.
            Image image = analysisImage(imageObj);
            member.setImage(image);

            String age = json.optString("age");
            member.setAge(age);

            int gender = json.optInt("gender", 1);
            member.setGender(gender);

            String height = json.optString("height");
            member.setHeight(height);

            String weight = json.optString("weight");
            member.setWeight(weight);

            String diploma = json.optString("diploma");
            member.setDiploma(diploma);

            String work = json.optString("work");
            member.setWork(work);

            String houseStatus = json.optString("houseStatus");
            member.setHouseStatus(houseStatus);

            String bloodType = json.optString("bloodType");
            member.setBloodType(bloodType);

            String constellation = json.optString("constellation");
            member.setConstellation(constellation);

            String distance = json.optString("distance");
            member.setDistance(distance);

            String maritalStatus = json.optString("maritalStatus");
            member.setMaritalStatus(maritalStatus);

            JSONObject areaObj = json.optJSONObject("area");
            Area area = analysisArea(areaObj);
            member.setArea(area);

            // The JSON key isVip feeds setVip, while isVipUser further down feeds a separate
            // setVipUser.
            boolean vip = json.optBoolean("isVip");
            member.setVip(vip);

            boolean adv = json.optBoolean("isAdv");
            member.setAdv(adv);

            int credit = json.optInt("credit");
            member.setCredit(credit);

            String charm = json.optString("charm");
            member.setCharm(charm);

            // The JSON key is charmlevel in lower case.
            String charmLevel = json.optString("charmlevel");
            member.setCharmlevel(charmLevel);

            String childStatus = json.optString("childStatus");
            member.setChildStatus(childStatus);

            String monologue = json.optString("monologue");
            member.setMonologue(monologue);

            String mobile = json.optString("mobile");
            member.setMobile(mobile);

            String messageChatHint = json.optString("messageChatHint");
            member.setMessageChatHint(messageChatHint);

            String account = json.optString("account");
            member.setAccount(account);

            String password = json.optString("password");
            member.setPassword(password);

            String iLikeType = json.optString("iLikeType");
            member.setiLikeType(iLikeType);

            String income = json.optString("income");
            member.setIncome(income);

            JSONObject matcherInfoObj = json.optJSONObject("matcherInfo");
            MatcherInfo matcherInfo = analysisMatcherInfo(matcherInfoObj);
            member.setMatcherInfo(matcherInfo);

            String infoLevel = json.optString("infoLevel");
            member.setInfoLevel(infoLevel);

            // Hobby entries are copied as they come, blanks included. The list is set only when
            // the array has entries; otherwise the member keeps its own default.
            JSONArray listHobbyArray = json.optJSONArray("listHobby");
            if (listHobbyArray != null) {
                int size = listHobbyArray.length();
                if (size > 0) {
                    String hobby;
                    ArrayList<String> listHobby = new ArrayList<String>();
                    for (int i = 0; i < size; i++) {
                        hobby = listHobbyArray.optString(i);
                        listHobby.add(hobby);
                    }
                    member.setListHobby(listHobby);
                }
            }

            // Dispositions follow the same rule as hobbies: blanks kept, list set only for a
            // non-empty array.
            JSONArray listDispositionArray = json.optJSONArray("listDisposition");
            if (listDispositionArray != null) {
                int size = listDispositionArray.length();
                if (size > 0) {
                    String disposition;
                    ArrayList<String> listDisposition = new ArrayList<String>();
                    for (int i = 0; i < size; i++) {
                        disposition = listDispositionArray.optString(i);
                        listDisposition.add(disposition);
                    }
                    member.setListDisposition(listDisposition);
                }
            }

            // Images skip array elements that are not JSON objects, so the list can be shorter
            // than the array.
            JSONArray listImageArray = json.optJSONArray("listImage");
            if (listImageArray != null) {
                int size = listImageArray.length();
                if (size > 0) {
                    Image img;
                    ArrayList<Image> listImage = new ArrayList<Image>();
                    for (int i = 0; i < size; i++) {
                        img = analysisImage(listImageArray.optJSONObject(i));
                        if (img != null) {
                            listImage.add(img);
                        }
                    }
                    member.setListImage(listImage);
                }
            }

            JSONArray listSeeMeArray = json.optJSONArray("listSeeMe");
            if (listSeeMeArray != null) {
                int size = listSeeMeArray.length();
                if (size > 0) {
                    SeeMe seeMe;
                    ArrayList<SeeMe> listSeeMe = new ArrayList<SeeMe>();
                    for (int i = 0; i < size; i++) {
                        // analysisSeeMe calls back into analysisMember for the viewer, so the
                        // nesting depth follows the reply's own nesting.
                        seeMe = analysisSeeMe(listSeeMeArray.optJSONObject(i));
                        if (seeMe != null) {
                            listSeeMe.add(seeMe);
                        }
                    }
                    member.setListSeeMe(listSeeMe);
                }
            }

            // isRecommendMember drives the row type chosen in analysisGetYuanfen.
            boolean isRecommendMember = json.optBoolean("isRecommendMember");
            member.setRecommendMember(isRecommendMember);

            boolean isFollow = json.optBoolean("isFollow");
            member.setFollow(isFollow);

            boolean isVipUser = json.optBoolean("isVipUser");
            member.setVipUser(isVipUser);

            String loginTime = json.optString("loginTime");
            member.setLoginTime(loginTime);

            String yiDiLian = json.optString("yiDiLian");
            member.setYiDiLian(yiDiLian);

            String premaritalSex = json.optString("premaritalSex");
            member.setPremaritalSex(premaritalSex);

            String parentsLiveWith = json.optString("parentsLiveWith");
            member.setParentsLiveWith(parentsLiveWith);

        }
        return member;
    }

    /**
     * 解析理想对象
     *
     * @param mobj
     * @return
     */
    private MatcherInfo analysisMatcherInfo(JSONObject mobj) {
        MatcherInfo matcherInfo = null;
        if (mobj != null) {
            String targetAge;
            String targetHeight;
            String targetMinimumDisploma;
            String targetIncome;
            JSONObject areaObj;
            matcherInfo = new MatcherInfo();
            // Unlike analysisMember, explicit empty-string defaults are given here, and a missing
            // area stays null.
            areaObj = mobj.optJSONObject("area");
            Area area = analysisArea(areaObj);
            matcherInfo.setArea(area);

            targetAge = mobj.optString("age", "");
            matcherInfo.setAge(targetAge);

            targetHeight = mobj.optString("height", "");
            matcherInfo.setHeight(targetHeight);

            // The JSON key is minimumDiploma.
            targetMinimumDisploma = mobj.optString("minimumDiploma", "");
            matcherInfo.setMinimumDiploma(targetMinimumDisploma);

            targetIncome = mobj.optString("income", "");
            matcherInfo.setIncome(targetIncome);
        }
        return matcherInfo;
    }

    /**
     * 解析图片信息
     *
     * @param imageObj
     * @return
     */
    private Image analysisImage(JSONObject imageObj) {
        Image image = null;
        // A null object gives a null image. A present one always yields an Image, with empty
        // strings and 0 for missing fields.
        if (imageObj != null) {
            image = new Image();
            String id = imageObj.optString("id");
            image.setId(id);

            int state = imageObj.optInt("state");
            image.setState(state);

            String thumbnailUrl = imageObj.optString("thumbnailUrl");
            image.setThumbnailUrl(thumbnailUrl);

            String imageUrl = imageObj.optString("imageUrl");
            image.setImageUrl(imageUrl);
        }
        return image;
    }

    /**
     * 解析SeeMe
     *
     * @param json
     * @return
     */
    private SeeMe analysisSeeMe(JSONObject json) {
        SeeMe seeMe = null;
        if (json != null) {
            seeMe = new SeeMe();
            String id = json.optString("id");
            seeMe.setId(id);

            String time = json.optString("time");
            seeMe.setTime(time);

            // The viewer is decoded by analysisMember, so a missing member object leaves it null.
            JSONObject memberObj = json.optJSONObject("member");
            Member seeMeMember = analysisMember(memberObj);
            seeMe.setMember(seeMeMember);
        }
        return seeMe;
    }

    /**
     * 解析地区相关
     *
     * @param areaObj
     * @return
     */
    private Area analysisArea(JSONObject areaObj) {
        Area area = null;
        // A null object gives null. Otherwise all six id and name fields are copied as strings,
        // empty when missing.
        if (areaObj != null) {
            area = new Area();
            String provinceId = areaObj.optString("provinceId");
            area.setProvinceId(provinceId);

            String provinceName = areaObj.optString("provinceName");
            area.setProvinceName(provinceName);

            String cityId = areaObj.optString("cityId");
            area.setCityId(cityId);

            String cityName = areaObj.optString("cityName");
            area.setCityName(cityName);

            String areaId = areaObj.optString("areaId");
            area.setAreaId(areaId);

            String areaName = areaObj.optString("areaName");
            area.setAreaName(areaName);
        }
        return area;
    }

    /**
     * 获取消息助手
     *
     * @param entityCallBack
     * @return
     * @throws HttpResponseFailureException
     */
    public APISucceed obtainMsgHelper(EntityCallBack entityCallBack)
            throws HttpResponseFailureException {
        // Sends an empty body and decodes the reply into the generic APISucceed.
        JSONObject request = new JSONObject();
        Object responseObj = getFinalHttp()
                .postJson("obtainMsgHelper", request, entityCallBack);
        if (responseObj != null && responseObj instanceof HttpResponseFailureException) {
            throw (HttpResponseFailureException) responseObj;
        }
        APISucceed succeed = null;
        if (responseObj != null) {
            if (responseObj instanceof String) {
                boolean success = isCheckResponse((String) responseObj, mHandler);
                if (success) {
                    String response = (String) responseObj;
                    succeed = analysisSucceed(response);
                }
            }
        }
        return succeed;
    }

    /**
     * 打招呼模板设置
     *
     * @param helloTemplate
     * @return
     * @throws HttpResponseFailureException
     */
    public APISucceed setHelloTemplate(String helloTemplate, EntityCallBack entityCallBack)
            throws HttpResponseFailureException {
        // The template text is sent as given; nothing is stored locally.
        JSONObject request = RequestUtils.setHelloTemplateRequest(helloTemplate);
        Object responseObj = getFinalHttp()
                .postJson("setHelloTemplate", request, entityCallBack);
        if (responseObj != null && responseObj instanceof HttpResponseFailureException) {
            throw (HttpResponseFailureException) responseObj;
        }
        APISucceed succeed = null;
        if (responseObj != null) {
            if (responseObj instanceof String) {
                boolean success = isCheckResponse((String) responseObj, mHandler);
                if (success) {
                    String response = (String) responseObj;
                    succeed = analysisSucceed(response);
                }
            }
        }
        return succeed;
    }

    /**
     * 获取消息通用信息
     *
     * @param entityCallBack
     * @return
     * @throws HttpResponseFailureException
     */
    public GetMsgCommonResponse getMsgCommon
    (EntityCallBack entityCallBack) throws HttpResponseFailureException {
        // Sends an empty body; the data part maps onto GetMsgCommonResponse.
        JSONObject request = new JSONObject();
        Object responseObj = getFinalHttp()
                .postJson("getMsgCommon", request, entityCallBack);
        if (responseObj != null && responseObj instanceof HttpResponseFailureException) {
            throw (HttpResponseFailureException) responseObj;
        }
        GetMsgCommonResponse response = null;
        if (responseObj != null) {
            if (responseObj instanceof String) {
                boolean success = isCheckResponse((String) responseObj, mHandler);
                if (success) {
                    String responseStr = (String) responseObj;
                    response = analysisGetMsgCommonResponse(responseStr);
                }
            }
        }
        return response;
    }

    /**
     * 解析获取消息通用信息
     *
     * @param response
     * @return
     */
    private GetMsgCommonResponse analysisGetMsgCommonResponse(String response) {
        GetMsgCommonResponse msgCommonResponse = null;
        if (!StringUtils.isEmpty(response)) {
            try {
                JSONObject responseJson = null;
                JSONObject notification = null;
                JSONObject json = new JSONObject(response);
                notification = json.optJSONObject("notification");
                analysisNotification(notification, mHandler);
                responseJson = json.optJSONObject("responseData");
                if (responseJson != null) {
                    Gson gson = new Gson();
                    // A missing data key gives an empty string and a null result.
                    msgCommonResponse = gson
                            .fromJson(responseJson.optString("data"), GetMsgCommonResponse.class);
                }

            } catch (JSONException e) {
                LogUtils.e(e);
            }
        }
        return msgCommonResponse;
    }

    /**
     * HN退订
     *
     * @param entityCallBack
     * @return
     * @throws HttpResponseFailureException
     */
    public GetHNUnsubscribeResponse getHNUnsubscribe
    (EntityCallBack entityCallBack) throws
            HttpResponseFailureException {
        JSONObject request = new JSONObject();
        // Posted under the name hnUnsubscribe with an empty body.
        Object responseObj = getFinalHttp().postJson("hnUnsubscribe", request, entityCallBack);
        if (responseObj != null && responseObj instanceof HttpResponseFailureException) {
            throw (HttpResponseFailureException) responseObj;
        }
        GetHNUnsubscribeResponse response = null;
        if (responseObj != null) {
            if (responseObj instanceof String) {
                boolean success = isCheckResponse((String) responseObj, mHandler);
                if (success) {
                    String responseStr = (String) responseObj;
                    response = analysisGetHNUnsubscribe(responseStr);
                }
            }
        }
        return response;
    }

    /**
     * 解析HN退订
     *
     * @param response
     * @return
     */
    private GetHNUnsubscribeResponse analysisGetHNUnsubscribe(String response) {
        GetHNUnsubscribeResponse pkResponse = null;
        if (!StringUtils.isEmpty(response)) {
            try {
                JSONObject responseJson = null;
                JSONObject notification = null;
                JSONObject json = new JSONObject(response);
                notification = json.optJSONObject("notification");
                analysisNotification(notification, mHandler);
                responseJson = json.optJSONObject("responseData");
                if (responseJson != null) {
                    Gson gson = new Gson();
                    pkResponse = gson.fromJson(responseJson.optString("data"), GetHNUnsubscribeResponse.class);
                }
            } catch (JSONException e) {
                LogUtils.e(e);
            }
        }
        return pkResponse;
    }

    /**
     * HN开通
     *
     * @param entityCallBack
     * @return
     * @throws HttpResponseFailureException
     */
    public AddHnInfo addHNInfo
    (EntityCallBack entityCallBack) throws
            HttpResponseFailureException {
        JSONObject request = new JSONObject();
        // Posted under the name addHNUser with an empty body, and decoded into AddHnInfo.
        Object responseObj = getFinalHttp().postJson("addHNUser", request, entityCallBack);
        if (responseObj != null && responseObj instanceof HttpResponseFailureException) {
            throw (HttpResponseFailureException) responseObj;
        }
        AddHnInfo response = null;
        if (responseObj != null) {
            if (responseObj instanceof String) {
                boolean success = isCheckResponse((String) responseObj, mHandler);
                if (success) {
                    String responseStr = (String) responseObj;
                    response = analysisAddHNInfo(responseStr);
                }
            }
        }
        return response;
    }

    /**
     * 解析HN开通
     *
     * @param response
     * @return
     */
    private AddHnInfo analysisAddHNInfo(String response) {
        AddHnInfo pkResponse = null;
        if (!StringUtils.isEmpty(response)) {
            try {
                JSONObject responseJson = null;
                JSONObject notification = null;
                JSONObject json = new JSONObject(response);
                notification = json.optJSONObject("notification");
                analysisNotification(notification, mHandler);
                responseJson = json.optJSONObject("responseData");
                if (responseJson != null) {
                    Gson gson = new Gson();
                    pkResponse = gson.fromJson(responseJson.optString("data"), AddHnInfo.class);
                }
            } catch (JSONException e) {
                LogUtils.e(e);
            }
        }
        return pkResponse;
    }

    /**
     * 获取HN信息
     *
     * @param entityCallBack
     * @return
     * @throws HttpResponseFailureException
     */
    public GetHNInfoResponse getHNInfo
    (EntityCallBack entityCallBack) throws
            HttpResponseFailureException {
        JSONObject request = new JSONObject();
        // Posted under the name getHNInfo with an empty body.
        Object responseObj = getFinalHttp().postJson("getHNInfo", request, entityCallBack);
        if (responseObj != null && responseObj instanceof HttpResponseFailureException) {
            throw (HttpResponseFailureException) responseObj;
        }
        GetHNInfoResponse response = null;
        if (responseObj != null) {
            if (responseObj instanceof String) {
                boolean success = isCheckResponse((String) responseObj, mHandler);
                if (success) {
                    String responseStr = (String) responseObj;
                    response = analysisGetHNInfo(responseStr);
                }
            }
        }
        return response;
    }

    /**
     * 解析获取HN信息
     *
     * @param response
     * @return
     */
    private GetHNInfoResponse analysisGetHNInfo(String response) {
        GetHNInfoResponse pkResponse = null;
        if (!StringUtils.isEmpty(response)) {
            try {
                JSONObject responseJson = null;
                JSONObject notification = null;
                JSONObject json = new JSONObject(response);
                notification = json.optJSONObject("notification");
                analysisNotification(notification, mHandler);
                responseJson = json.optJSONObject("responseData");
                if (responseJson != null) {
                    Gson gson = new Gson();
                    // As in the neighbouring parsers, only JSONException is caught.
                    pkResponse = gson.fromJson(responseJson.optString("data"), GetHNInfoResponse.class);
                }
            } catch (JSONException e) {
                LogUtils.e(e);
            }
        }
        return pkResponse;
    }

    /**
     * 获取与目标人物的关系
     *
     * @param checkUserRelationshipRequest
     * @param entityCallBack
     * @return
     * @throws HttpResponseFailureException
     */
    public CheckUserRelationshipResponse checkUserRelationship
    (CheckUserRelationshipRequest
             checkUserRelationshipRequest, EntityCallBack entityCallBack) throws
            HttpResponseFailureException {
        JSONObject request = RequestUtils.getCheckUserRelationshipRequest
                (checkUserRelationshipRequest);
        // The server function is getUserRelation, not the method's own name.
        Object responseObj = getFinalHttp().postJson("getUserRelation", request, entityCallBack);
        if (responseObj != null && responseObj instanceof HttpResponseFailureException) {
            throw (HttpResponseFailureException) responseObj;
        }
        if (responseObj != null) {
            if (responseObj instanceof String) {
                boolean success = isCheckResponse((String) responseObj, mHandler);
                if (success) {
                    String responseStr = (String) responseObj;
                    // Parsing is done inline instead of in a separate analysis method: the
                    // notification is forwarded, then the data part is decoded and returned
                    // directly.
                    try {
                        JSONObject responseJson = null;
                        JSONObject notification = null;
                        JSONObject json = new JSONObject(responseStr);
                        notification = json.optJSONObject("notification");
                        analysisNotification(notification, mHandler);
                        Gson gson = new Gson();
                        responseJson = json.optJSONObject("responseData");
                        if (responseJson != null) {
                            return gson.fromJson(responseJson.optString("data"),
                                    CheckUserRelationshipResponse.class);
                        }
                    } catch (JSONException e) {
                        // A JSON error is printed, and the method falls through to return null.
                        e.printStackTrace();
                    }

                }
            }
        }
        return null;
    }

    /**
     * 获取消息问答
     *
     * @param msgQARequest
     * @param entityCallBack
     * @return
     * @throws HttpResponseFailureException
     */
    public GetMsgQAResponse getMsgQa(GetMsgQARequest msgQARequest, EntityCallBack entityCallBack)
            throws HttpResponseFailureException {
        JSONObject request = RequestUtils
                .getMsgQaRequest(msgQARequest);
        // Posted under getMsgQA, with the body converted from GetMsgQARequest.
        Object responseObj = getFinalHttp()
                .postJson("getMsgQA", request, entityCallBack);
        if (responseObj != null && responseObj instanceof HttpResponseFailureException) {
            throw (HttpResponseFailureException) responseObj;
        }
        if (responseObj != null) {
            if (responseObj instanceof String) {
                boolean success = isCheckResponse((String) responseObj, mHandler);
                if (success) {
                    String responseStr = (String) responseObj;
                    try {
                        JSONObject responseJson = null;
                        JSONObject notification = null;
                        JSONObject json = new JSONObject(responseStr);
                        notification = json.optJSONObject("notification");
                        analysisNotification(notification, mHandler);
                        Gson gson = new Gson();
                        responseJson = json.optJSONObject("responseData");
                        if (responseJson != null) {
                            // The data part is returned directly; a reply without responseData
                            // falls through to null.
                            return gson.fromJson(responseJson.optString("data"),
                                    GetMsgQAResponse.class);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        }
        return null;
    }

    /**
     * 获取消息列表，整个返回结果直接解析
     *
     * @param msgListRequest
     * @param entityCallBack
     * @return
     * @throws HttpResponseFailureException
     */
    public GetMsgListResponse getMsgList(GetMsgListRequest msgListRequest, EntityCallBack
            entityCallBack)
            throws HttpResponseFailureException {
        JSONObject request = RequestUtils
                .getMsgListRequest(msgListRequest);
        // Posted under getMsgList; the body comes from GetMsgListRequest.
        Object responseObj = getFinalHttp()
                .postJson("getMsgList", request, entityCallBack);
        if (responseObj != null && responseObj instanceof HttpResponseFailureException) {
            throw (HttpResponseFailureException) responseObj;
        }
        if (responseObj != null) {
            if (responseObj instanceof String) {
                boolean success = isCheckResponse((String) responseObj, mHandler);
                if (success) {
                    String responseStr = (String) responseObj;
                    // The entire reply, wrapper included, is decoded as GetMsgListResponse. No
                    // notification is forwarded, and a Gson error is not caught here, so it
                    // reaches the caller.
                    Gson gson = new Gson();
                    return gson.fromJson(responseStr,
                            GetMsgListResponse.class);
                }
            }
        }
        return null;
    }

}
