/*
 * Defines string key names used to store and look up values such as profile fields, list payloads
 * and screen state, adding to those inherited from BaseKeyConstants. Only the string value
 * matters, and it must match exactly, case included, wherever the same data is written and read.
 * As compile-time constants the values are inlined into callers, so changing one means rebuilding
 * those callers, and anything already stored under the old string can no longer be found.
 */
package com.app.constants;

import com.yy.constants.BaseKeyConstants;

/**
 * Extending BaseKeyConstants lets callers reach inherited and local keys through one class name; a
 * field declared here with the same name as an inherited one would hide the inherited field.
 */
public class KeyConstants extends BaseKeyConstants{
	/**
	 * Several attributes have two keys, a display value such as "houseStatus" and an id such as
	 * "houseStatusId"; they are distinct strings and cannot stand in for each other.
	 */
	public static final String KEY_HOUSESTATUS = "houseStatus";
	public static final String KEY_INCOME = "income";
	public static final String KEY_HOUSESTATUSID = "houseStatusId";
	public static final String KEY_INCOMEID = "incomeId";
	public static final String KEY_CHILDSTATUS = "childStatus";
	public static final String KEY_PROVINCENAME = "provinceName";
	public static final String KEY_ISYUANFEN = "isYuanfen";
	public static final String KEY_CHILDSTATUSID = "childStatusId";
	/**
	 * The value keeps its mixed case, "listWeiXinMessage", and a lookup with any other
	 * capitalization will not match it.
	 */
	public static final String KEY_LISTWEIXINMESSAGE = "listWeiXinMessage";
	
	// shared_pref存储格式
	public static final String KEY_MATCHERINFO = "matcherInfo";

	public static final String KEY_PRODUCT = "product";
	public static final String KEY_UID = "uid";
	public static final String KEY_MOBILEIP = "mobileIP";
	public static final String KEY_PUSHCONFIG = "pushConfig";
	public static final String KEY_IMSI = "imsi";

	public static final String KEY_MONOLOGUE = "monologue";
	public static final String KEY_PARENTSLIVEWITH = "parentsLiveWith";
	public static final String KEY_PAGENUM = "pageNum";
	public static final String KEY_MAXHEIGHT = "maxHeight";
	public static final String KEY_MINHEIGHT = "minHeight";
	public static final String KEY_MODIFYINFO = "modifyInfo";
	public static final String KEY_FILE = "file";
	public static final String KEY_DIALOGMSG = "dialogMsg";
	/**
	 * Unlike its neighbours, this value is all lower case, "charmlevel", so it does not follow the
	 * camelCase used by "charmId".
	 */
	public static final String KEY_CHARMLEVEL = "charmlevel";
	public static final String KEY_CODE = "code";
	public static final String KEY_CITYNAME = "cityName";
	public static final String KEY_CHARMID = "charmId";
	public static final String KEY_MEMBERID = "memberId";
	public static final String KEY_FID = "fid";
	/**
	 * "iLikeType" and "iLikeTypeId" form another display-value and id pair, beginning with a
	 * lower-case i.
	 */
	public static final String KEY_ILIKETYPE = "iLikeType";
	public static final String KEY_ILIKETYPEID = "iLikeTypeId";
	public static final String KEY_LOGINTYPE = "loginType";
	public static final String KEY_CREDIT = "credit";
	public static final String KEY_WORK = "work";
	public static final String KEY_ANALYSIS = "analysis";
	public static final String KEY_DISPLAYEDVALUES = "displayedValues";
	public static final String KEY_COUNT = "count";
	public static final String KEY_CURRENTPOSITION = "currentPosition";
	/**
	 * "mid" is a separate key from "memberId" and "memberIds"; a value written under one is not
	 * found under the others.
	 */
	public static final String KEY_MID = "mid";
	public static final String KEY_ISCOMPLETE = "isComplete";
	public static final String KEY_TIME = "time";
	public static final String KEY_ISADV = "isAdv";
	public static final String KEY_ISFOLLOW = "isFollow";
	public static final String KEY_ISONLINE = "isOnline";
	/**
	 * "memberIds" differs from "memberId" only by its final s, so the two are easy to confuse.
	 */
	public static final String KEY_MEMBERIDS = "memberIds";
	public static final String KEY_PHONE = "phone";
	public static final String KEY_PLAYTIME = "playTime";
	public static final String KEY_MESSAGECHATHINT = "messageChatHint";
	public static final String KEY_INFOLEVEL = "infoLevel";
	public static final String KEY_ISALL = "isAll";
	public static final String KEY_INDEX = "index";
	/**
	 * "position", "currentPosition", "memberPosition" and "currentIndex" are four independent
	 * keys, each needing its own read and write.
	 */
	public static final String KEY_MEMBERPOSITION = "memberPosition";
	public static final String KEY_AUDIOSUFFIX = "audioSuffix";
	public static final String KEY_EXCEPTION = "exception";
	public static final String KEY_AGEID = "ageId";
	public static final String KEY_BLOODTYPEID = "bloodTypeId";
	public static final String KEY_BLOODTYPE = "bloodType";
	public static final String KEY_CONSTELLATION = "constellation";
	public static final String KEY_AGE = "age";
	public static final String KEY_CONDITION = "condition";
	public static final String KEY_STATE = "state";
	public static final String KEY_VERIFYTYPE = "verifyType";
	public static final String KEY_VERIFYURL = "verifyUrl";
	public static final String KEY_CURRENTINDEX = "currentIndex";
	public static final String KEY_CITYID = "cityId";
	public static final String KEY_HEIGHTID = "heightId";
	public static final String KEY_WEIGHTID = "weightId";
	public static final String KEY_PREMARITALSEX = "premaritalSex";
	public static final String KEY_CURRENTMEMBER = "currentMember";
	/**
	 * "isVipUser" is a separate key from "isVip" and from "isPayingMember"; each flag is stored
	 * and read on its own.
	 */
	public static final String KEY_ISVIPUSER = "isVipUser";
	public static final String KEY_MAXTEXTLENGTH = "maxTextLength";
	public static final String KEY_PROVINCEID = "provinceId";
	public static final String KEY_ID = "id";
	/**
	 * The value begins with a capital letter, "IdNamePair", unlike most keys here.
	 */
	public static final String KEY_IDNAMEPAIR = "IdNamePair";
	public static final String KEY_ISPAYINGMEMBER = "isPayingMember";
	public static final String KEY_THUMBNAILURL = "thumbnailUrl";
	public static final String KEY_CENTERNUMBER = "centerNumber";
	public static final String KEY_AUDIOURL = "audioUrl";
	public static final String KEY_TITLE = "title";
	public static final String KEY_ONLINENUM = "onlineNum";
	
	/**
	 * List payload keys share the "list" prefix. "listRecmMember" and "listRecommendMember" are
	 * two different strings.
	 */
	public static final String KEY_LISTADAPTERMODEMEMBER = "listAdapterModeMember";
	public static final String KEY_LISTRECMMEMBER = "listRecmMember";
	public static final String KEY_LISTMEMBER = "listMember";
	public static final String KEY_LISTACTIONPARM = "listActionParm";
	public static final String KEY_MINIMUMDIPLOMAID = "minimumDiplomaId";
	public static final String KEY_LISTHOBBYIDS = "listHobbyIds";
	public static final String KEY_ISSHOWTASKACTIVITY = "isShowTaskActivity";
	public static final String KEY_LISTHOBBY = "listHobby";
	public static final String KEY_MINIMUMDIPLOMA = "minimumDiploma";
	public static final String KEY_MINAGE = "minAge";
	public static final String KEY_MAXAGE = "maxAge";
	public static final String KEY_ISUPDATEMYSPACEINFO = "isUpdateMySpaceInfo";
	/**
	 * The constant name uses underscores but its value is camelCase, "searchLoveType"; only the
	 * value is matched.
	 */
	public static final String KEY_SEARCH_LOVE_TYPE = "searchLoveType";
	/**
	 * The yuanfen-to-space return state takes two keys, a position and a map key, while the
	 * search-to-space state below has only a position key.
	 */
	public static final String KEY_LASTYUANFENTOSPACEPOSITION = "lastYuanfenToSpacePosition";
	public static final String KEY_LASTYUANFENTOSPACEMAPKEY = "lastYuanfenToSpaceMapKey";
	public static final String KEY_LASTSEARCHTOSPACEPOSITION = "lastSearchToSpacePosition";
	/** ExpandableListView滚动的X坐标 */
	public static final String KEY_YUANFENLISTSCROLLX = "YuanfenListScrollX";
	/** ExpandableListView滚动的Y坐标 */
	public static final String KEY_YUANFENLISTSCROLLY = "YuanfenListScrollY";
	/** 缘份最后一个分类的加载位置 */
	public static final String KEY_YUANFENLASTLOADINDEX = "YuanfenLastLoadIndex";
	/** 缘份最后一个分类的加载多少个 */
	public static final String KEY_YUANFENLASTLOADSIZE = "YuanfenLastLoadSize";
	/**
	 * The yuanfen scroll and load keys above begin with a capital "Yuanfen", while this one begins
	 * in lower case.
	 */
	public static final String KEY_LASTREFRESHHEADMENU = "lastRefreshHeadMenu";
	
	public static final String KEY_ISSWITCHUSERINFO = "isSwitchUserInfo";
	public static final String KEY_ISUPDATEIMAGE = "isUpdateImage";

	public static final String KEY_DISTANCE = "distance";
	public static final String KEY_AUDIONAME = "audioName";
	public static final String KEY_AUDIOSIZE = "audioSize";

	public static final String KEY_YIDILIAN = "yiDiLian";
	public static final String KEY_AUDIOTIME = "audioTime";
	public static final String KEY_ISDELFOLLOW = "isDelFollow";

	/** 当前图片缩略图位置 */
	public static final String KEY_CURCHECKPOSITION = "curCheckPosition";
	public static final String KEY_IMAGENAME = "imageName";

	public static final String KEY_FILENAME = "fileName";
	public static final String KEY_WORKID = "workId";

	/**
	 * "pageSize" and "pageNum" are separate keys. The unread-count key that follows starts with a
	 * capital, "MsgCount".
	 */
	public static final String KEY_PAGESIZE = "pageSize";
	/** 主人的未读消息个数 */
	public static final String KEY_MSGCOUNT = "MsgCount";
	public static final String KEY_IMAGESUFFIX = "imageSuffix";
	public static final String KEY_DEFAULTQUESTIONARRAY = "defaultQuestionArray";

	public static final String KEY_FILESIZE = "fileSize";
	public static final String KEY_FILETYPE = "fileType";
	public static final String KEY_LISTSEEME = "listSeeMe";
	public static final String KEY_ITEMTEXT = "itemText";

	public static final String KEY_SHOWSAYHELLOUSERCOUNT = "showSayHelloUserCount";
	public static final String KEY_CONTENT = "content";
	public static final String KEY_NOTIFCODE = "notifCode";
	public static final String KEY_REPLYCONFIG = "replyConfig";

	/** 会员等级(和图片索引对应) */
	public static final String KEY_MEMBER_MODE_1 = "memberMode1";
	/**
	 * Only three member-mode keys exist, differing in their trailing digit, 1 to 3, so a mode
	 * numbered above 3 has no key here.
	 */
	public static final String KEY_MEMBER_MODE_2 = "memberMode2";
	public static final String KEY_MEMBER_MODE_3 = "memberMode3";

	public static final String KEY_UPDATEVERSION = "updateVersion";

	public static final String KEY_DATA = "data";
	/**
	 * "imageHeight" and "imageWidth" and the short keys "h" and "w" are four separate strings;
	 * data written with one pair is not found under the other.
	 */
	public static final String KEY_IMAGE_HEIGHT = "imageHeight";
	public static final String KEY_IMAGE_WIDTH = "imageWidth";
	public static final String KEY_H = "h";
	public static final String KEY_W = "w";
	public static final String KEY_IMAGEURL = "imageUrl";
	public static final String KEY_MOBILE = "mobile";
	public static final String KEY_IMAGESIZE = "imageSize";
	public static final String KEY_PHOTOID = "photoId";
	public static final String KEY_LOGINTIME = "loginTime";
	/**
	 * "password" and "newPassword" are distinct keys. The remember-password flag and "account"
	 * appear further down.
	 */
	public static final String KEY_PASSWORD = "password";
	public static final String KEY_NEWPASSWORD = "newPassword";
	public static final String KEY_AUDIO = "audio";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_ISVIP = "isVip";
	public static final String KEY_LISTDISPOSITIONIDS = "listDispositionIds";
	public static final String KEY_DEFAULTTEXT = "defaultText";
	/**
	 * This value is all lower case, "phonetype", unlike "netType" or "systemVersion".
	 */
	public static final String KEY_PHONETYPE = "phonetype";
	public static final String KEY_SYSTEMVERSION = "systemVersion";
	/**
	 * "version", "buildVersion", "updateVersion" and "apiCheckVersion" are four distinct keys and
	 * are not interchangeable.
	 */
	public static final String KEY_VERSION = "version";
	public static final String KEY_BUILD_VERSION = "buildVersion";
	public static final String KEY_LASTMSGID = "lastMsgId";
	public static final String KEY_ENDTIME = "endTime";
	public static final String KEY_NETTYPE = "netType";
	public static final String KEY_NAME = "name";
	public static final String KEY_LOCALMSGID = "localMsgId";
	public static final String KEY_REQUESTINFO = "requestInfo";
	public static final String KEY_RESPONSEDATA = "responseData";
	public static final String KEY_RESPONSEINFO = "responseInfo";

	/**
	 * "messageType" and "msgType" are both present as separate strings; code reading the type must
	 * use the same one that wrote it.
	 */
	public static final String KEY_MESSAGETYPE = "messageType";
	public static final String KEY_IDCARD = "idCard";
	public static final String KEY_LISTRECOMMENDMEMBER = "listRecommendMember";
	public static final String KEY_NICKNAME = "nickName";
	public static final String KEY_CHARM = "charm";
	public static final String KEY_HEIGHT = "height";

	public static final String KEY_WEIGHT = "weight";

	public static final String KEY_GENDER = "gender";
	public static final String KEY_BIRTHDAY = "birthday";
	public static final String KEY_AREA = "area";
	public static final String KEY_DIPLOMAID = "diplomaId";
	public static final String KEY_DIPLOMA = "diploma";
	public static final String KEY_MARITALSTATUSID = "maritalStatusId";
	public static final String KEY_MARITALSTATUS = "maritalStatus";
	public static final String KEY_NOTIFTYPE = "notifType";
	public static final String KEY_ISRECOMMENDMEMBER = "isRecommendMember";
	public static final String KEY_ISSAYHELLO = "isSayHello";
	public static final String KEY_NOTIFTITLE = "notifTitle";
	public static final String KEY_TYPE = "type";
	public static final String KEY_TASKTYPE = "taskType";
	public static final String KEY_DBTASK = "dbTask";
	public static final String KEY_SAYHELLOTYPE = "sayHelloType";
	/** 查打招呼打过谁 */
	public static final String KEY_ISONSAYHELLO = "isOnSayHello";
	public static final String KEY_AREANAME = "areaName";
	public static final String KEY_AREAID = "areaId";
	public static final String KEY_NOTIFACTIONNAME = "notifActionName";
	public static final String KEY_CONFIGINFO = "configInfo";
	/**
	 * 评论列表MapKey
	 */
	public static final String KEY_MAPKEY = "mapKey";
	public static final String KEY_PID = "pid";
	public static final String KEY_TOTALPAGE = "totalPage";
	public static final String KEY_TOTALCOUNT = "totalCount";
	public static final String KEY_LASTSAYHELLODIALOGUSERINDEX = "lastSayHelloDialogUserIndex";
	public static final String KEY_IS_RETURN = "isReturn";
	public static final String KEY_FROM = "from";
	/**
	 * This value uses snake case, "from_setting", as "show_sayhello_btn" does, unlike the
	 * camelCase of most keys.
	 */
	public static final String KEY_FROM_SETTING = "from_setting";
	public static final String KEY_LISTMEMBERBASE = "listMemberBase";
	public static final String KEY_LISTDISPOSITION = "listDisposition";
	public static final String KEY_MEMBER_NAME = "memberName";
	public static final String KEY_LISTIMAGE = "listImage";
	public static final String KEY_PLATFORM = "platform";
	/**
	 * The keys beginning with "api" are separate from the plain "version" and "configInfo" keys.
	 */
	public static final String KEY_APICHECKVERSION = "apiCheckVersion";
	public static final String KEY_APIGETRECOMMEND = "apiGetRecommend";
	public static final String KEY_APIGETHEADMENU = "apiGetHeadMenu";
	public static final String KEY_APIGETYUANFEN = "apiGetYuanfen";
	/**
	 * Declared "final static" rather than "static final"; the modifier order makes no difference
	 * in Java.
	 */
	public final static String KEY_ISREMEMBERPASSWORD = "isRememberPassword";
	public final static String KEY_ACCOUNT = "account";
	public static final String KEY_PAY_URL = "payUrl";
	public final static String KEY_TOKEN = "token";
	public final static String KEY_SHOW_SAYHELLO_BTN = "show_sayhello_btn";
	public static final String KEY_SHOWNCHECKPOSITION = "shownCheckPosition";

	/**
	 * "msgId", "lastMsgId" and "localMsgId" are three separate identifiers, each under its own
	 * key.
	 */
	public static final String KEY_MSGID = "msgId";
	public static final String KEY_MSG_TYPE = "msgType";
	/** 图片在大小list中的位置 */
	public static final String KEY_IMAGEPOSITION = "imagePosition";
	public static final String KEY_IMAGE = "image";
	public static final String KEY_POSITION = "position";
	public static final String KEY_CURRENTUSERINDEX = "currentUserIndex";
	public static final String KEY_CLICK_BACK = "clickBack";
	public static final String KEY_ISOPEN = "isOpen";
	public static final String KEY_ISSHOWDOWNLOADDIALOG = "isShowDownloadDialog";
	public static final String KEY_LISTMESSAGEBOX = "listMessageBox";
	public static final String KEY_MESSAGEBOXID = "messageBoxId";

	public static final String KEY_MEMBER = "member";
	public static final String KEY_ALERT = "alert";
	/** 展示爱心条对话框 */
	public static final String KEY_SHOWLOVE = "showLove";
	/** 虚拟lettercount数目 */
	public static final String KEY_VIRTUALLETTERCOUNT = "virtualLetterCount";

	public static final String KEY_LISTSHOWLOVE = "listShowLove";
	/**
	 * "qIndex" starts with a lower-case q and is distinct from "index", "currentIndex" and
	 * "currentUserIndex".
	 */
	public static final String KEY_QINDEX = "qIndex";
	public static final String KEY_SHOWLOVEID = "showLoveId";
	public static final String KEY_QA_MEMBER = "qaMember";
	/**
	 * "startTime" is paired with "endTime" and is distinct from "time", "loginTime", "playTime"
	 * and "audioTime".
	 */
	public static final String KEY_STARTTIME = "startTime";

	/**加载数据步骤*/
	public static final String KEY_LOAD_STEP = "loadStep";


}
