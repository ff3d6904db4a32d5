/*
 * Holds the endpoint names the API layer refers to as string constants, one per server operation,
 * plus two suffix values. Each is a public static final String set from a literal, so Java inlines
 * the value into every class that reads it; after changing a value, all users must be recompiled
 * or they keep the old text. The field name and its string value do not always match, so the value
 * is what counts.
 */
package com.app.api;

/**
 * The class has only static fields, so it carries no instance state.
 */
public class InterfaceUrlConstants {
	/**
	 * Appended to an endpoint name, this suffix would turn URL_LOGIN into login.do.
	 */
	public static final String URL_SUFFIX = ".do";
	/**
	 * Currently equal to URL_SUFFIX but a separate field, so changing one leaves the other as it
	 * is.
	 */
	public static final String URL_NETSEND_SUFFIX = ".do";

	/**
	 * 查看用户关系URL
	 */
	public static final String URL_CHECKUSERRELATIONSHIP = "getUserRelation";

	/**
	 * 登陆URL
	 */
	public static final String URL_LOGIN = "login";

	/**
	 * 关于URL
	 */
	public static final String URL_ABOUT = "about";

	/**
	 * 消息列表URL
	 */
	public static final String URL_GETMESSAGEBOXLIST = "getMessageBoxList";

	/**
	 * 获取密码
	 */
	public static final String URL_GETPASSWORD = "getPassword";

	/**
	 * 注册URL
	 */
	public static final String URL_REGISTER = "register";

	/**
	 * 获取圆友信息URL
	 */
	public static final String URL_GETYUANFEN = "getYuanfen";

	/**
	 * 删除收藏列表URL
	 */
	public static final String URL_DELETEFOLLOW = "deleteFollow";

	/**
	 * 获取收藏列表URL
	 */
	public static final String URL_GETFOLLOWLIST = "getFollowList";

	/**
	 * 添加收藏列表URL
	 */
	public static final String URL_ADDFOLLOW = "addFollow";

	/**
	 * 拉黑URL
	 */
	public static final String URL_DRAGBLACKLIST = "dragBlackList";

	/**
	 * 打招呼接口URL
	 */
	public static final String URL_SAYHELLO = "sayHello";

	/**
	 * 消息列表接口URL
	 */
	public static final String URL_GETMESSAGELIST = "getMessageList";

	/**
	 * 获取seeme信息URL
	 */
	public static final String URL_GETSEEMELIST = "getSeeMeList";

	/**
	 * 获取推荐信息URL
	 */
	public static final String URL_GETRECOMMEND = "getRecommend";

	/**
	 * 发送消息URL
	 */
	public static final String URL_SENDMESSAGE = "sendMessage";

	/**
	 * 发送祝福URL
	 */
	public static final String URL_SENDBLESSING = "sendBlessing";

	/**
	 * 获取祝福列表URL
	 */
	public static final String URL_GETBLESSLIST = "getBlessList";

	/**
	 * 获取秀爱信息URL
	 */
	public static final String URL_GETSHOWLOVELIST = "getShowLoveList";

	/**
	 * 检测Version接口URL
	 */
	public static final String URL_CHECKVERSION = "checkVersion";

	/**
	 * 上传token接口URL
	 */
	public static final String URL_UPLOADTOKEN = "uploadToken";

	/**
	 * 获取YY服会员信息
	 */
	public static final String URL_GETMEMBERINFO = "getMemberInfo";

	/**
	 * 获取奖励信息
	 */
	public static final String URL_GETREWARDS = "getRewards";

	/**
	 * 获取HeadMenu信息URL
	 */
	public static final String URL_GETHEADMENU = "getHeadMenu";

	/**
	 * 签到请求URL
	 */
	public static final String URL_CHECKIN = "checkIn";

	/**
	 * 上传位置信息URL
	 */
	public static final String URL_UPLOADLOCATION = "uploadLocation";

	/**
	 * 上传图片信息URL
	 */
	public static final String URL_UPLOADIMAGE = "uploadImage";

	/**
	 * 删除图片信息URL
	 */
	public static final String URL_DELETEPHOTO = "deletePhoto";

	/**
	 * 要求查看图片URL
	 */
	public static final String URL_ASKFORPHOTOS = "askForPhotos";

	/**
	 * 获取资料完善默认值
	 */
	public static final String URL_GETRECOMMENDDATA = "getRecommendData";

	/**
	 * 上传我的信息
	 */
	public static final String URL_UPLOADMYINFO = "uploadMyInfo";

	/**
	 * 获取配置信息
	 */
	public static final String URL_GETCONFIGINFO = "getConfigInfo";

	/**
	 * 保存用户配置信息
	 */
	public static final String URL_UPLOADMATCHERINFO = "uploadMatcherInfo";

	/**
	 * 获取通知
	 */
	public static final String URL_GETNOTIFICATION = "getNotification";

	/**
	 * 获取新消息URL
	 */
	public static final String URL_GETNEWMESSAGE = "getNewMessage";

	/**
	 * 修改密码
	 */
	public static final String URL_MODIFYPASSWORD = "modifyPassword";

	/**
	 * 设置用户昵称
	 */
	public static final String URL_SETNICKNAME = "setNickName";

	/**
	 * 设置内心独白
	 */
	public static final String URL_SETMONOLOGUE = "setMonologue";

	/**
	 * 设置用户头像
	 */
	public static final String URL_SETUSERICON = "setUserIcon";

	/**
	 * 设置推送开关
	 */
	public static final String URL_PUSHSET = "pushSet";

	/**
	 * 一键招呼
	 */
	public static final String URL_SAYHELLOS = "sayHellos";

	/**
	 * 上传消息推送状态
	 */
	public static final String URL_RECORDPUSH = "recordPush";

	/**
	 * 记录用户信息
	 */
	public static final String URL_RECORDUSERINFO = "recordUserInfo";

	/**
	 * 数据统计查看
	 */
	public static final String URL_GETMESSAGEQA = "getMessageQA";
	/**
	 * These three names line up with getMsgListAsync, getMsgQAAsync and getMsgCommonAsync in
	 * APIInterface, which exist only in Async form.
	 */
	public static final String URL_GETMSGLIST = "getMsgList";
	public static final String URL_GETMSGQA = "getMsgQA";
	public static final String URL_GETMSGCOMMON = "getMsgCommon";
	public static final String URL_OBTAINMSGHELPER = "obtainMsgHelper"; // 浑蛋姑娘推送消息

	/**
	 * app注册问答内容
	 */
	public static final String URL_GETREGISTERQA = "getRegisterQA";

	/**
	 * 发送app注册问答内容
	 */
	public static final String URL_SENDMSGANWERS = "sendMsgAnwers";

	/**
	 * 发送问答答案
	 */
	public static final String URL_SENDANWERS = "sendAnwers";

	/**
	 * 退出推荐接口
	 */
	public static final String URL_GET_EXITRECOMMEND = "getExitRecommend";

	/**
	 * 邀约PK信息
	 */
	public static final String URL_GETPKDATA = "getPkData";

	/**
	 * 上传浑蛋信息URL
	 */
	public static final String URL_ADD_HN_INFO = "addHNUser";

	/**
	 * 取消HN订阅URL
	 */
	public static final String URL_UNSUBSCRIBE_HN = "hnUnsubscribe";


	/**
	 * 过滤设置URL
	 **/
	public static final String URL_SET_MSG_FILITER = "setMsgFilter";

	/**
	 * 浑蛋姑娘URL
	 **/
	public static final String URL_HN_INFO = "getHNInfo";

	/**
	 * 自动回复URL
	 **/
	public static final String URL_AUTOREPLY = "autoReply";
	/**
	 * Matches setHelloTemplateAsync, whose only input is the word string.
	 */
	public static final String URL_SETHELLOTEMPLATE = "setHelloTemplate";
	/**
	 * The value is submitHNAnswer, not a form of the field name, so searching routes or traffic by
	 * the field name will not find it; the calls with the nearest names are sendHnAnswer and
	 * sendHnAnswerAsync.
	 */
	public static final String URL_SEND_HN_ANSWER = "submitHNAnswer";

	/**
	 * 上传音频
	 */
	public static final String URL_UPLOADAUDIO = "uploadAudio";
	/**
	 * Name matches uploadTencentMid in APIInterface, which sends only the tencentMid string.
	 */
	public static final String URL_UPLOAD_TENCENTMID = "uploadTencentMid";
	/**
	 * Name matches getWeiXinMessage, which sends PaymentData and the bWeiXin flag.
	 */
	public static final String URL_GETWEIXINMESSAGE = "getWeiXinMessage";

	public static final String URL_UPLOADEXCEPTION = "uploadException";

	/**
	 * Matches taskSayHello, a separate operation from URL_SAYHELLO and URL_SAYHELLOS.
	 */
	public static final String URL_TASKSAYHELLO = "taskSayHello";

	public static final String URL_GETADVERT = "getAdvert";
	public static final String URL_GET_PRIMSG_INTEREST = "getPriMsgInterest";
	public static final String URL_GETMOREMSG = "getMoreMsg";

	/**
	 * Read and write endpoints for the same avoid settings, used as a pair.
	 */
	public static final String URL_GET_AVOID_INFO = "getAvoidInfo";
	public static final String URL_SET_AVOID_INFO = "setAvoidInfo";

	/**
	 * Name matches isPayingMember, which is keyed by userId.
	 */
	public static final String URL_ISPAYINGMEMBER = "isPayingMember";
	public static final String URL_UPLOAD_VOICE = "uploadVoice";
	/**
	 * 回复自我介绍
	 */
	public static final String URL_REPLY_INTRODUCE_SELF = "replyIntroduceSelf";
	/**
	 * Name matches sendVoiceMsg, a separate operation from URL_UPLOAD_VOICE.
	 */
	public static final String URL_SEND_VOICE_MSG = "sendVoiceMsg";
	/**
	 * A different endpoint from URL_AUTOREPLY, whose value is autoReply; APIInterface likewise has
	 * both setAutoReply and autoReply, with different arguments.
	 */
	public static final String URL_SET_AUTO_REPLY = "setAutoReply";
}
