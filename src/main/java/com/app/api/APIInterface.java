/*
 * Declares the client-side contract for the app's server API. Most operations come as a pair: a
 * direct call that returns a typed model from com.app.model and declares
 * HttpResponseFailureException, and an Async call that hands the outcome to an HttpResponeCallBack
 * and returns an APIAsyncTask. Both members of a pair take the same request arguments in the same
 * order, so adding a parameter to one means adding it to the other and to every implementation.
 * Direct calls also receive an EntityCallBack alongside their return value. Some operations exist
 * only in Async form, among them checkUserRelationship, the getMsg calls, the HN calls,
 * setHelloTemplateAsync and download.
 */
package com.app.api;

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
import com.app.model.Area;
import com.app.model.CheckUserRelationshipRequest;
import com.app.model.Condition;
import com.app.model.GetAdvertResponse;
import com.app.model.GetAvoidInfoResponse;
import com.app.model.GetExitRecommendResponse;
import com.app.model.GetMessageQARequest;
import com.app.model.GetMessageQAResponse;
import com.app.model.GetMoreMsgRequest;
import com.app.model.GetMoreMsgResponse;
import com.app.model.GetMsgListRequest;
import com.app.model.GetMsgQARequest;
import com.app.model.GetPKResponse;
import com.app.model.GetPriMsgInterestResponse;
import com.app.model.GetRegisterQAResponse;
import com.app.model.LocationInfo;
import com.app.model.MatcherInfo;
import com.app.model.Member;
import com.app.model.ModifyInfo;
import com.app.model.MsgFilterResponse;
import com.app.model.PushConfig;
import com.app.model.ReplyConfig;
import com.app.model.ReplyIntroduceSelfRequest;
import com.app.model.ReplyIntroduceSelfResponse;
import com.app.model.SendAnwersRequest;
import com.app.model.SendHNAnwersRequest;
import com.app.model.SendMsgAnwersRequest;
import com.app.model.SendVoiceMsgRequest;
import com.app.model.SendVoiceMsgResponse;
import com.app.model.SetAvoidInfoRequest;
import com.app.model.SetAvoidInfoResponse;
import com.app.model.SetMsgFilterRequest;
import com.app.model.UploadVoiceRequest;
import com.yy.model.HttpResponseFailureException;
import com.yy.util.net.EntityCallBack;
import com.yy.util.net.HttpRequestParams;
import com.yy.util.net.HttpResponeCallBack;

import java.io.InputStream;
import java.util.List;

/**
 * None of these methods has a default body, so every implementation must provide all of them, both
 * forms of each pair included.
 */
public interface APIInterface {

    /**
     * 获取密码
     */
    public APIGetPassword getPassword(EntityCallBack callBack)
            throws HttpResponseFailureException;

    /**
     * Like getPassword, it takes nothing but the callback, so any identity it acts on must come
     * from the implementation's own state, not from the caller.
     */
    public APIAsyncTask getPasswordAsync(HttpResponeCallBack callBack);

    /**
     * 检查版本
     */
    public APICheckVersion checkVersion(EntityCallBack callBack)
            throws HttpResponseFailureException;

    /**
     * Version data is not passed in, so whatever it compares against comes from the implementation
     * rather than from the caller.
     */
    public APIAsyncTask checkVersionAsync(HttpResponeCallBack callBack);

    /**
     * 上传token
     */
    public APISucceed uploadToken(String token, EntityCallBack callBack)
            throws HttpResponseFailureException;

    /**
     * Sends the same token string as uploadToken; the outcome is read from the callback instead of
     * an APISucceed return value.
     */
    public APIAsyncTask uploadTokenAsync(String token,
                                         HttpResponeCallBack callBack);

    /**
     * 登陆
     */
    public APILogin login(String userName, String password, int loginType,
                          EntityCallBack callBack) throws HttpResponseFailureException;

    /**
     * Takes userName, password and loginType in the same order as login; loginType is a plain int
     * and the signature puts no range on it.
     */
    public APIAsyncTask loginAsync(String userName, String password,
                                   int loginType, HttpResponeCallBack callBack);

    /**
     * 注册
     */
    public APIRegister register(String userName, String inti, String userName2,
                                int sex, EntityCallBack callBack) throws HttpResponseFailureException;

    /**
     * Arguments mirror register: userName, inti, userName2 and sex. userName and userName2 are
     * separate Strings, and sex is a plain int with no range fixed here.
     */
    public APIAsyncTask registerAsync(String userName, String inti,
                                      String userName2, int sex, HttpResponeCallBack callBack);

    /**
     * 获取YY服会员信息
     */
    public Member getMemberInfo(String userId, EntityCallBack callBack)
            throws HttpResponseFailureException;

    /**
     * Looks up the member named by userId and delivers through the callback what getMemberInfo
     * would return as a Member.
     */
    public APIAsyncTask getMemberInfoAsync(String userId,
                                           HttpResponeCallBack callBack);

    /**
     * 获取圆友信息
     */
    public APIGetYuanfen getYuanfen(Area area, int minAge, int maxAge, boolean isOnline,
                                    EntityCallBack callBack) throws HttpResponseFailureException;

    /**
     * The age window is two separate ints, minAge and maxAge. Nothing in the signature ties them
     * together, so passing them swapped, say 30 then 18, is not caught here.
     */
    public APIAsyncTask getYuanfenAsync(Area area, int minAge, int maxAge, boolean isOnline, HttpResponeCallBack callBack);

    /**
     * 获取收藏列表
     */
    public APIGetFollowList getFollowList(String userId, int startLine,
                                          int maxCount, EntityCallBack callBack) throws HttpResponseFailureException;

    /**
     * startLine and maxCount form the same paging pair used by getShowLoveList, getMessageBoxList
     * and getSeeMeList; here the list also belongs to an explicit userId.
     */
    public APIAsyncTask getFollowListAsync(String userId, int startLine,
                                           int maxCount, HttpResponeCallBack callBack);

    /**
     * 添加收藏列表
     */
    public APISucceed addFollow(String targetUserId, EntityCallBack callBack)
            throws HttpResponseFailureException;

    /**
     * Only the target's id is passed, unlike getFollowList, so the acting user has to be supplied
     * by the implementation itself.
     */
    public APIAsyncTask addFollowAsync(String targetUserId,
                                       HttpResponeCallBack callBack);

    /**
     * 删除收藏列表
     */
    public APISucceed deleteFollow(String targetUserId, EntityCallBack callBack)
            throws HttpResponseFailureException;

    /**
     * Takes the same single targetUserId as addFollow; the acting user is again not an argument.
     */
    public APIAsyncTask deleteFollowAsync(String targetUserId,
                                          HttpResponeCallBack callBack);

    /**
     * 拉入黑名单
     */
    public APISucceed dragBlackList(String targetUserId, EntityCallBack callBack)
            throws HttpResponseFailureException;

    /**
     * Blacklisting needs only the target's String id, the same shape as addFollow and
     * deleteFollow.
     */
    public APIAsyncTask dragBlackListAsync(String targetUserId,
                                           HttpResponeCallBack callBack);

    /**
     * 打招呼接口
     */
    public APISucceed sayHello(String targetUserId, int ACTA,
                               EntityCallBack callBack) throws HttpResponseFailureException;

    /**
     * Overload that adds fromType between ACTA and the callback; the three-argument form leaves
     * fromType out, so the implementation decides what that form sends in its place.
     */
    public APISucceed sayHello(String targetUserId, int ACTA, int fromType,
                               EntityCallBack callBack) throws HttpResponseFailureException;

    /**
     * Async form of the three-argument sayHello, without fromType.
     */
    public APIAsyncTask sayHelloAsync(String targetUserId, int ACTA,
                                      HttpResponeCallBack callBack);

    /**
     * Async form of the overload that carries fromType; pick it when the caller needs to pass that
     * value.
     */
    public APIAsyncTask sayHelloAsync(String targetUserId, int ACTA, int fromType,
                                      HttpResponeCallBack callBack);

    /**
     * 消息列表接口
     */
    public APIGetMessageList getMessageList(String userId, String msgTime,
                                            EntityCallBack callBack) throws HttpResponseFailureException;

    /**
     * msgTime is plain text rather than a date type, so nothing here enforces its format; the
     * caller must match what the server expects.
     */
    public APIAsyncTask getMessageListAsync(String userId, String msgTime,
                                            HttpResponeCallBack callBack);

    /**
     * 获取推荐信息
     */
    public APIGetRecommend getRecommend(Condition condition, String sessionId, int minAge, int maxAge,
                                        EntityCallBack callBack) throws HttpResponseFailureException;

    /**
     * Age limits travel as their own minAge and maxAge ints next to the Condition object and the
     * sessionId, not inside the Condition.
     */
    public APIAsyncTask getRecommendAsync(Condition condition, String sessionId, int minAge, int maxAge,
                                          HttpResponeCallBack callBack);

    /**
     * 发送消息
     */
    public APISucceed sendMessage(String targetUserId, String msgId, String messageType,
                                  EntityCallBack callBack) throws HttpResponseFailureException;

    /**
     * targetUserId, msgId and messageType are all Strings, so the compiler cannot catch them being
     * passed in the wrong order.
     */
    public APIAsyncTask sendMessageAsync(String targetUserId, String msgId, String messageType,
                                         HttpResponeCallBack callBack);

    /**
     * 发送祝福
     */
    public APISucceed sendBlessing(long targetUserId,
                                   EntityCallBack callBack) throws HttpResponseFailureException;

    /**
     * The target id here is a long, while addFollow, sayHello and the other target calls take a
     * String, so a caller holding a String id must convert it first.
     */
    public APIAsyncTask sendBlessingAsync(long targetUserId,
                                          HttpResponeCallBack callBack);

    /**
     * 获取祝福列表
     */
    public APIGetBlessList getBlessList(long voucher,
                                        EntityCallBack callBack) throws HttpResponseFailureException;

    /**
     * The only request argument is the long voucher; no user id is passed.
     */
    public APIAsyncTask getBlessListAsync(long voucher, HttpResponeCallBack callBack);

    /**
     * 获取秀爱信息
     */
    public APIGetShowLoveList getShowLoveList(int startLine, int maxCount,
                                              EntityCallBack callBack) throws HttpResponseFailureException;

    /**
     * Paging uses startLine and maxCount with no user id, unlike getFollowList.
     */
    public APIAsyncTask getShowLoveListAsync(int startLine, int maxCount,
                                             HttpResponeCallBack callBack);

    /**
     * 获取奖励信息
     */
    public APISucceed getRewards(String userId, int nType,
                                 EntityCallBack callBack) throws HttpResponseFailureException;

    /**
     * nType is a plain int with no range fixed by the signature; the direct form returns the
     * general APISucceed type rather than a rewards-specific model.
     */
    public APIAsyncTask getRewardsAsync(String userId, int nType,
                                        HttpResponeCallBack callBack);

    /**
     * 获取消息盒子列表
     */
    public APIGetMessageBoxList getMessageBoxList(int startLine, int maxCount,
                                                  EntityCallBack callBack) throws HttpResponseFailureException;

    /**
     * Same startLine and maxCount paging shape as getSeeMeList and getShowLoveList.
     */
    public APIAsyncTask getMessageBoxListAsync(int startLine, int maxCount,
                                               HttpResponeCallBack callBack);

    /**
     * 获取HeadMenu信息
     */
    public APIGetHeadMenu getHeadMenu(String item, String operate,
                                      EntityCallBack callBack) throws HttpResponseFailureException;

    /**
     * item and operate are the same String pair that getNewMessage takes as its first two
     * arguments.
     */
    public APIAsyncTask getHeadMenuAsync(String item, String operate,
                                         HttpResponeCallBack callBack);

    /**
     * 获取看过我的列表
     */
    public APIGetSeeMeList getSeeMeList(int startLine, int maxCount,
                                        EntityCallBack callBack) throws HttpResponseFailureException;

    /**
     * Paging pair with no user id, the same shape as getMessageBoxList.
     */
    public APIAsyncTask getSeeMeListAsync(int startLine, int maxCount,
                                          HttpResponeCallBack callBack);

    /**
     * 签到请求
     */
    public APICheckIn checkIn(String LastCheckInTime, EntityCallBack callBack)
            throws HttpResponseFailureException;

    /**
     * LastCheckInTime is text, like msgTime in getMessageList, so its format is not checked by the
     * type system.
     */
    public APIAsyncTask checkInAsync(String LastCheckInTime,
                                     HttpResponeCallBack callBack);

    /**
     * 上传位置信息
     */
    public APISucceed uploadLocation(LocationInfo LocationInfo,
                                     EntityCallBack callBack) throws HttpResponseFailureException;

    /**
     * The parameter has the same name as its type, so inside an implementation the simple name
     * LocationInfo refers to the parameter, and static members of the class must be reached
     * another way.
     */
    public APIAsyncTask uploadLocationAsync(LocationInfo LocationInfo,
                                            HttpResponeCallBack callBack);

    /**
     * 上传图片信息
     */
    public String uploadImage(String userId, int nType, String FileName,
                              String MD5, long TotalLen, InputStream ins, EntityCallBack callBack)
            throws HttpResponseFailureException;

    /**
     * The caller's InputStream travels with FileName, MD5 and TotalLen as separate arguments, so
     * keeping the length and MD5 consistent with the streamed bytes is the caller's job. The
     * direct uploadImage returns a plain String, not a model.
     */
    public APIAsyncTask uploadImageAsync(String userId, int nType,
                                         String FileName, String MD5, long TotalLen, InputStream ins,
                                         HttpResponeCallBack callBack);

    /**
     * 删除图片信息
     */
    public APISucceed deletePhoto(String photoId, EntityCallBack callBack)
            throws HttpResponseFailureException;

    /**
     * Deletes by photoId alone; no owner id is passed.
     */
    public APIAsyncTask deletePhotoAsync(String photoId,
                                         HttpResponeCallBack callBack);

    /**
     * 要求查看图片
     */
    public APISucceed askForPhotos(String targetUserId, EntityCallBack callBack)
            throws HttpResponseFailureException;

    /**
     * Takes only the target's String id, the same shape as addFollow.
     */
    public APIAsyncTask askForPhotosAsync(String targetUserId,
                                          HttpResponeCallBack callBack);

    /**
     * 获取资料完善默认值
     */
    public APIGetRecommendData getRecommendData(int idx, EntityCallBack callBack)
            throws HttpResponseFailureException;

    /**
     * idx is the only request argument, a plain int with no range fixed here.
     */
    public APIAsyncTask getRecommendDataAsync(int idx,
                                              HttpResponeCallBack callBack);

    /**
     * 设置用户配置信息
     */
    public APISucceed uploadMyInfo(String userId, ModifyInfo info,
                                   EntityCallBack callBack) throws HttpResponseFailureException;

    /**
     * Pairs a userId with a ModifyInfo object, the same shape uploadMatcherInfo uses with
     * MatcherInfo.
     */
    public APIAsyncTask uploadMyInfoAsync(String userId, ModifyInfo info,
                                          HttpResponeCallBack callBack);

    /**
     * 获取配置信息
     */
    public APIGetConfigInfo getConfigInfo(String userId,
                                          EntityCallBack callBack) throws HttpResponseFailureException;

    /**
     * Fetches the configuration for userId; the direct form returns APIGetConfigInfo.
     */
    public APIAsyncTask getConfigInfoAsync(String userId,
                                           HttpResponeCallBack callBack);

    /**
     * 保存用户配置信息
     */
    public APISucceed uploadMatcherInfo(String userId, MatcherInfo info, EntityCallBack callBack)
            throws HttpResponseFailureException;

    /**
     * Same userId-plus-object shape as uploadMyInfo, but the object is a MatcherInfo.
     */
    public APIAsyncTask uploadMatcherInfoAsync(String userId, MatcherInfo info,
                                               HttpResponeCallBack callBack);

    /**
     * 获取通知
     */
    public APIGetNotification getNotification(String userId, String startTime,
                                              String endTime, EntityCallBack callBack)
            throws HttpResponseFailureException;

    /**
     * startTime and endTime bound the query as two Strings; their format, and whether the ends are
     * inclusive, are not set by this signature.
     */
    public APIAsyncTask getNotificationAsync(String userId, String startTime,
                                             String endTime, HttpResponeCallBack callBack);

    /**
     * 获取新消息
     */
    public APIGetNewMessage getNewMessage(String item, String operate,
                                          String messageType, boolean bChat,
                                          EntityCallBack callBack) throws HttpResponseFailureException;

    /**
     * item and operate match getHeadMenu's pair, with messageType added and the bChat flag placed
     * before the callback.
     */
    public APIAsyncTask getNewMessageAsync(String item, String operate,
                                           String messageType, boolean bChat,
                                           HttpResponeCallBack callBack);

    /**
     * 修改密码
     */
    public APISucceed modifyPassword(String userId, String oldPwd,
                                     String newPwd, EntityCallBack callBack) throws HttpResponseFailureException;

    /**
     * Needs userId plus both the old and new password, in that order; swapping oldPwd and newPwd
     * compiles because both are Strings.
     */
    public APIAsyncTask modifyPasswordAsync(String userId, String oldPwd,
                                            String newPwd, HttpResponeCallBack callBack);

    /**
     * 设置用户昵称
     */
    public APISucceed setNickName(String nickName, int sex,
                                  EntityCallBack callBack) throws HttpResponseFailureException;

    /**
     * The nickname is sent together with sex as a plain int.
     */
    public APIAsyncTask setNickNameAsync(String nickName, int sex,
                                         HttpResponeCallBack callBack);

    /**
     * 设置内心独白
     */
    public APISucceed setMonologue(String monologue, EntityCallBack callBack)
            throws HttpResponseFailureException;

    /**
     * The monologue text is the only request argument.
     */
    public APIAsyncTask setMonologueAsync(String monologue,
                                          HttpResponeCallBack callBack);

    /**
     * 设置用户头像
     */
    public APISucceed setUserIcon(String fileId, EntityCallBack callBack)
            throws HttpResponseFailureException;

    /**
     * Takes a fileId rather than raw image data, so the icon must already exist on the server.
     */
    public APIAsyncTask setUserIconAsync(String fileId,
                                         HttpResponeCallBack callBack);

    /**
     * 设置推送开关
     */
    public APISucceed pushSet(String catalog, PushConfig config,
                              EntityCallBack callBack) throws HttpResponseFailureException;

    /**
     * catalog names the group and PushConfig carries the switch values; both are needed on each
     * call.
     */
    public APIAsyncTask pushSetAsync(String catalog, PushConfig config,
                                     HttpResponeCallBack callBack);

    /**
     * 自动回复设置
     */
    public APISucceed autoReply(String userId, ReplyConfig config,
                                EntityCallBack callBack) throws HttpResponseFailureException;

    /**
     * autoReply takes a userId and a ReplyConfig. It is a separate operation from setAutoReply
     * further down, which takes only a callback and returns MsgFilterResponse.
     */
    public APIAsyncTask autoReplyAsync(String userId, ReplyConfig config,
                                       HttpResponeCallBack callBack);

    /**
     * 一键招呼
     */
    public APISucceed sayHellos(List<String> idList, EntityCallBack callBack)
            throws HttpResponseFailureException;

    /**
     * idList carries many target ids in one call, unlike sayHello's single targetUserId; the
     * signature does not say how an empty list is treated.
     */
    public APIAsyncTask sayHellosAsync(List<String> idList,
                                       HttpResponeCallBack callBack);

    /**
     * 上传消息推送状态
     */
    public APISucceed recordPush(int companyType, String jpushId,
                                 int nJpushState, EntityCallBack callBack)
            throws HttpResponseFailureException;

    /**
     * companyType and nJpushState are plain ints and jpushId a String, in that order, matching
     * recordPush.
     */
    public APIAsyncTask recordPushAsync(int companyType, String jpushId,
                                        int nJpushState, HttpResponeCallBack callBack);

    /**
     * 检测功能关系类型
     */
    public APIAsyncTask checkUserRelationship(final CheckUserRelationshipRequest request,
                                              final HttpResponeCallBack callBack);

    /**
     * sendMsgAnwers, like sendAnwers, takes a request object rather than loose arguments, so new
     * fields go into SendMsgAnwersRequest instead of the signature.
     */
    public APISucceed sendMsgAnwers(SendMsgAnwersRequest request, EntityCallBack callBack)
            throws HttpResponseFailureException;

    /**
     * Async form of sendMsgAnwers with the same SendMsgAnwersRequest.
     */
    public APIAsyncTask sendMsgAnwersAsync(SendMsgAnwersRequest request, HttpResponeCallBack callBack);

    /**
     * 发送问答答案
     */
    public APISucceed sendAnwers(SendAnwersRequest request, EntityCallBack callBack)
            throws HttpResponseFailureException;

    /**
     * Uses SendAnwersRequest, a different type from SendMsgAnwersRequest, so the two answer calls
     * cannot be swapped.
     */
    public APIAsyncTask sendAnwersAsync(SendAnwersRequest request, HttpResponeCallBack callBack);

    /**
     * 邀约PK信息的第三方接口
     *
     * @throws HttpResponseFailureException
     */
    public GetPKResponse getPkData(EntityCallBack callBack) throws HttpResponseFailureException;

    /**
     * The single argument is the HttpResponeCallBack even though it is named request; the caller
     * sends no request data.
     */
    public APIAsyncTask getPkDataAsync(HttpResponeCallBack request);

    /**
     * 获取临时会员QA信息接口
     *
     * @throws HttpResponseFailureException
     */
    public GetMessageQAResponse getMessageQA(GetMessageQARequest request,
                                             EntityCallBack callback) throws HttpResponseFailureException;

    /**
     * Takes the same GetMessageQARequest as getMessageQA; the result arrives through the callback.
     */
    public APIAsyncTask getMessageQAAsync(GetMessageQARequest request,
                                          HttpResponeCallBack callBack);

    /***
     * 数据统计查看
     *****/
    public APIAsyncTask obtainMsgHelperAsync(HttpResponeCallBack callBack);

    /**
     * getMsgListAsync, getMsgQAAsync and getMsgCommonAsync have no direct form, so results are
     * only available through the callback.
     */
    public APIAsyncTask getMsgListAsync(final GetMsgListRequest request,
                                        HttpResponeCallBack callback);

    /**
     * GetMsgQARequest is a different type from the GetMessageQARequest used by getMessageQA, so
     * the two calls are not interchangeable.
     */
    public APIAsyncTask getMsgQAAsync(GetMsgQARequest request,
                                      HttpResponeCallBack callback);

    /**
     * Takes nothing but the callback; no request data is sent by the caller.
     */
    public APIAsyncTask getMsgCommonAsync(HttpResponeCallBack callback);

    /**
     * app注册问答内容
     *
     * @throws HttpResponseFailureException
     */
    public GetRegisterQAResponse getRegisterQA(EntityCallBack callback) throws HttpResponseFailureException;

    /**
     * Async form of getRegisterQA; it needs no request data.
     */
    public APIAsyncTask getRegisterQAAsync(HttpResponeCallBack callback);

    /**
     * 退出推荐接口
     *
     * @throws HttpResponseFailureException
     */
    public GetExitRecommendResponse getExitRecommendData(EntityCallBack callback) throws HttpResponseFailureException;

    /**
     * Async form of getExitRecommendData, also without request arguments.
     */
    public APIAsyncTask getExitRecommendDataAsync(HttpResponeCallBack callback);

    /**
     * 添加浑蛋信息
     */
    public APIAsyncTask addHNUser(HttpResponeCallBack callback);

    /**
     * 取消浑蛋订阅
     */
    public APIAsyncTask getHNUnsubscribe(HttpResponeCallBack callback);

    /**
     * @title 过滤、自动回复设置
     */
    public APIAsyncTask setMsgFilterAsync(SetMsgFilterRequest req, HttpResponeCallBack callback);

    /**
     * Direct form of setMsgFilterAsync; it returns MsgFilterResponse.
     */
    public MsgFilterResponse setMsgFilter(SetMsgFilterRequest req, EntityCallBack callBack) throws HttpResponseFailureException;

    /**
     * Returns the same MsgFilterResponse type as setMsgFilter but takes no settings at all, so
     * what it applies is not supplied by the caller.
     */
    public MsgFilterResponse setAutoReply(EntityCallBack callback) throws HttpResponseFailureException;

    /**
     * Async form of setAutoReply, again with only the callback.
     */
    public APIAsyncTask setAutoReplyAsync(HttpResponeCallBack callback);

    /**
     * 设置打招呼语句
     */
    public APIAsyncTask setHelloTemplateAsync(String word, HttpResponeCallBack callback);


    /**
     * 发送浑蛋问卷答案
     */
    public APIAsyncTask sendHnAnswerAsync(SendHNAnwersRequest request, HttpResponeCallBack callBack);

    /**
     * Returns APISuccess, a different type from the APISucceed that most calls here return, so
     * code handling both must keep them apart.
     */
    public APISuccess sendHnAnswer(SendHNAnwersRequest request, EntityCallBack callBack) throws HttpResponseFailureException;

    /**
     * 上传语音接口
     */
    public APIAsyncTask uploadAudioAsync(String userId, String fileName,
                                         String mimeType, String md5, long totalLen, InputStream ins,
                                         HttpResponeCallBack callBack);

    /**
     * Like uploadImage it returns a plain String; it adds mimeType, and md5 and totalLen accompany
     * the stream as separate values.
     */
    public String uploadAudio(String userId, String fileName,
                              String mimeType, String md5, long totalLen, InputStream ins, EntityCallBack callBack)
            throws HttpResponseFailureException;

    /**
     * 上传微信回调信息
     */
    public APISucceed uploadTencentMid(String tencentMid, EntityCallBack callBack)
            throws HttpResponseFailureException;

    /**
     * Sends the tencentMid string alone and reads the outcome from the callback.
     */
    public APIAsyncTask uploadTencentMidAsync(String tencentMid,
                                              HttpResponeCallBack callBack);

    /**
     * 获取微信回调信息
     */
    public APIGetWeiXinMessage getWeiXinMessage(String PaymentData, boolean bWeiXin,
                                                EntityCallBack callBack) throws HttpResponseFailureException;

    /**
     * PaymentData is passed as a String together with the bWeiXin flag, in the same order as
     * getWeiXinMessage.
     */
    public APIAsyncTask getWeiXinMessageAsync(String PaymentData, boolean bWeiXin,
                                              HttpResponeCallBack callBack);

    /**
     * 记录用户信息
     */
    public APISucceed recordUserInfo(String userId,
                                     EntityCallBack callBack) throws HttpResponseFailureException;

    /**
     * Async form of recordUserInfo, keyed only by userId.
     */
    public APIAsyncTask recordUserInfoAsync(String userId,
                                            HttpResponeCallBack callBack);

    /**
     * 网络访问订阅信息
     */
    public APIAsyncTask getHNInfo(HttpResponeCallBack callBack);

    /**
     * taskSayHello takes only nType and no target, unlike sayHello.
     */
    public APISucceed taskSayHello(int nType, EntityCallBack callBack)
            throws HttpResponseFailureException;

    /**
     * Async form of taskSayHello with the same nType.
     */
    public APIAsyncTask taskSayHelloAsync(int nType,
                                          HttpResponeCallBack callBack);

    /**
     * Needs no request data; the direct getAdvert returns GetAdvertResponse.
     */
    public APIAsyncTask getAdvertAsync(HttpResponeCallBack callBack);

    /**
     * Direct form of getAdvertAsync.
     */
    public GetAdvertResponse getAdvert(EntityCallBack callBack) throws HttpResponseFailureException;

    /**
     * Takes only the callback, like its direct form getPriMsgInterestData.
     */
    public APIAsyncTask getPriMsgInterestDataAsync(HttpResponeCallBack callback);

    /**
     * Returns GetPriMsgInterestResponse and declares HttpResponseFailureException.
     */
    public GetPriMsgInterestResponse getPriMsgInterestData(EntityCallBack callback) throws HttpResponseFailureException;

    /**
     * Paging or selection for more messages is carried inside GetMoreMsgRequest rather than as
     * loose arguments.
     */
    public APIAsyncTask getMoreMsgAsync(GetMoreMsgRequest req, HttpResponeCallBack callBack);

    /**
     * Direct form of getMoreMsgAsync with the same request object.
     */
    public GetMoreMsgResponse getMoreMsg(GetMoreMsgRequest req, EntityCallBack callBack) throws HttpResponseFailureException;


    /**
     * getAvoidInfo and setAvoidInfo form a read and write pair with their own request and response
     * types.
     */
    public APIAsyncTask getAvoidInfoAsync(HttpResponeCallBack callBack);

    /**
     * Direct read of the avoid settings, returning GetAvoidInfoResponse.
     */
    public GetAvoidInfoResponse getAvoidInfo(EntityCallBack callBack) throws HttpResponseFailureException;

    /**
     * The new settings travel in SetAvoidInfoRequest.
     */
    public APIAsyncTask setAvoidInfoAsync(SetAvoidInfoRequest req, HttpResponeCallBack callBack);

    /**
     * Returns SetAvoidInfoResponse, not the general APISucceed.
     */
    public SetAvoidInfoResponse setAvoidInfo(SetAvoidInfoRequest req, EntityCallBack callBack) throws HttpResponseFailureException;

    /**
     * Answers with the general APISucceed type rather than a dedicated one, so the caller reads
     * the result from that object.
     */
    public APISucceed isPayingMember(String userId, EntityCallBack callback) throws HttpResponseFailureException;

    /**
     * Async form of isPayingMember for the same userId.
     */
    public APIAsyncTask isPayingMemberAsync(String userId, HttpResponeCallBack callback);

    /**
     * Returns APISuccess, while uploadAudio returns a String, so the two voice-related uploads
     * give their results in different shapes.
     */
    public APISuccess uploadVoice(UploadVoiceRequest req, EntityCallBack callback) throws HttpResponseFailureException;

    /**
     * Async form of uploadVoice with the same UploadVoiceRequest.
     */
    public APIAsyncTask uploadVoiceAsync(UploadVoiceRequest req, HttpResponeCallBack callback);

    /**
     * 回复自我介绍
     */
    public ReplyIntroduceSelfResponse replyIntroduceSelf(ReplyIntroduceSelfRequest req, EntityCallBack callback)
            throws HttpResponseFailureException;

    /**
     * Async form of replyIntroduceSelf; the request object holds all inputs.
     */
    public APIAsyncTask replyIntroduceSelfAsync(ReplyIntroduceSelfRequest req, HttpResponeCallBack callback);

    /**
     * Returns a dedicated SendVoiceMsgResponse and declares HttpResponseFailureException.
     */
    public SendVoiceMsgResponse sendVoiceMsg(SendVoiceMsgRequest req, EntityCallBack callback)
            throws HttpResponseFailureException;

    /**
     * Async form of sendVoiceMsg with the same request.
     */
    public APIAsyncTask sendVoiceMsgAsync(SendVoiceMsgRequest req, HttpResponeCallBack callback);

    /**
     * Only an Async form exists. It takes raw HttpRequestParams rather than a model request, plus
     * itemcode, fileid, the isresume flag and maxtry as a plain int.
     */
    public APIAsyncTask download(String itemcode, HttpRequestParams param,
                                 String fileid, boolean isresume, int maxtry, HttpResponeCallBack callBack);
}
