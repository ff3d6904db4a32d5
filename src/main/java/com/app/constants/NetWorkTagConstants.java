/*
 * Gives each network request of the app its own int tag, written as a compile-time constant with a
 * short description above most of them. Every value in this class is unique. Most values run from
 * 1 to 70 without a gap, 171 to 173 stand apart, three LOCAL tags sit at 500, 1300 and 2500, and 0
 * marks a file download. Nothing here sends requests or checks tags; the class only holds the
 * numbers.
 */
package com.app.constants;

/**
 * Each field is static final int with a constant initializer, so Java copies the number into every
 * class that reads it; after a value changes, every user must be recompiled or it keeps the old
 * number.
 */
public class NetWorkTagConstants {
	
	/**
	 * 注册
	 */
	public static final int TAG_REGISTER = 1;

	/**
	 * 登录
	 */
	public static final int TAG_LOGIN = 2;
	/**
	 * 重置密码，获取验证码
	 */
	public static final int TAG_GETPASSWORD = 3;
	
	/**
	 * 获取对方资料
	 */
	public static final int TAG_GETMEMBERINFO = 4;
	
	/**
	 * 率先获取的一批缘分
	 */
	public static final int TAG_LOCAL_GETYUANFEN = 500;
	
	/**
	 * 获取缘分推荐，一批5条
	 */
	public static final int TAG_GETYUANFEN = 5;

	/**
	 * 刷新缘分的打招呼状态
	 */
	public static final int TAG_SAYHELLO = 6;

	/**
	 * 上传形象照
	 */
	public static final int TAG_UPLOADIMAGE = 7;
	
	/**
	 * 上传语音日志
	 */
	public static final int TAG_UPLOADAUDIO = 8;
	
	/**
	 * 获取消息列表
	 */
	public static final int TAG_GETMESSAGELIST = 9;
	/**
	 * 获取留言箱列表
	 */
	public static final int TAG_GETMESSAGEBOXLIST = 10;
	/**
	 * 关注通信
	 */
	public static final int TAG_ADDFOLLOW = 11;
	/**
	 * 拖动到黑名单
	 */
	public static final int TAG_DRAGBLACKLIST = 12;
	/**
	 * 获取默认推荐个数据
	 */
	public static final int TAG_GETRECOMMEND = 13;
	
	/**
	 * A new tag needs a value not yet listed anywhere in this class, including 0 and the LOCAL
	 * values, since two requests sharing one number could not be told apart by tag.
	 */
	public static final int TAG_SENDMESSAGE = 14;
	/**
	 * 获取最新消息，bVip=0，只返回最新消息，bVip=1获最30条
	 */
	public static final int TAG_GETNEWMESSAGE = 15;
	
	/**
	 * 上传我的个人信息
	 */
	public static final int TAG_UPLOADMYINFO = 16;
	
	/**
	 * 是否付费会员
	 */
	public static final int TAG_ISPAYINGMEMBER = 17;
	
	/**
	 * 获取关注通信列表
	 */
	public static final int TAG_GETFOLLOWLIST = 18;

	/**
	 * 版本检查
	 */
	public static final int TAG_CHECKVERSION = 19;
	
	/**
	 * 修改密码
	 */
	public static final int TAG_MODIFYPASSWORD = 20;
	/**
	 * 编辑自动回复语
	 */
	public static final int TAG_AUTOREPLY = 21;
	/**
	 * 获取缘分详细信息弹出的vip提示
	 */
	public static final int TAG_ASKFORPHOTOS = 22;
	/**
	 * 扭蛋机绑定接口
	 */
	public static final int TAG_PUSHSET = 23;
	
	/**
	 * 获取配置信息
	 */
	public static final int TAG_GETCONFIGINFO = 24;
	/**
	 * 获取微信消息
	 */
	public static final int TAG_GETWEIXINMESSAGE = 25;
	/**
	 * 快速登陆签到
	 */
	public static final int TAG_CHECKIN = 26;
	/**
	 * 获取奖励
	 */
	public static final int TAG_GETREWARDS = 27;
	/**
	 * 获取推送通知
	 */
	public static final int TAG_GETNOTIFICATION = 28;
	/**
	 * 批量打招呼
	 */
	public static final int TAG_SAYHELLOS = 29;
	/**
	 * 删除我的形象照
	 */
	public static final int TAG_DELETEPHOTO = 30;
	/**
	 * 上传头像
	 */
	public static final int TAG_SETUSERICON = 31;
	/**
	 * 修改昵称
	 */
	public static final int TAG_SETNICKNAME = 32;
	/**
	 * 编辑独白
	 */
	public static final int TAG_SETMONOLOGUE = 33;
	/**
	 * 获取头部菜单
	 */
	public static final int TAG_GETHEADMENU = 34;
	/**
	 * 谁看过我
	 */
	public static final int TAG_GETSEEMELIST = 35;
	/**
	 * 记录用户头像信息
	 */
	public static final int TAG_RECORDUSERINFO = 36;
	
	/**
	 * Value 37 is a different tag from TAG_GETRECOMMEND (13) and TAG_LOCAL_GETRECOMMEND (1300),
	 * even though the three names share a stem.
	 */
	public static final int TAG_GETRECOMMENDDATA = 37;
	
	/**
	 * 在线定位接口
	 */
	public static final int TAG_UPLOADLOCATION = 38;
	
	/**
	 * TAG_DELETEFOLLOW (39) and TAG_ADDFOLLOW (11) are two separate tags, not one tag with a flag.
	 */
	public static final int TAG_DELETEFOLLOW = 39;
	
	public static final int TAG_GETBLESSLIST = 40;

	public static final int TAG_SENDBLESSING = 41;
	
	public static final int TAG_GETSHOWLOVELIST = 42;
	
	public static final int TAG_UPLOADMATCHERINFO = 43;
	public static final int TAG_TASKSAYHELLO = 44;
	public static final int TAG_UPLOADTOKEN = 45;
	public static final int TAG_RECORDPUSH =46;
	public static final int TAG_UPLOAD_TENCENTMID =47;
	/**
	 * From this tag, 48, up to TAG_GETPKDATA at 54, the values equal the seven tags of
	 * NetWorkTagConstantsNearby, so a bare int in that range doesn't show which of the two classes
	 * it came from.
	 */
	public static final int TAG_GETREGISTERQA =48;
	
	public static final int TAG_SENDANWERS =49;
	public static final int TAG_GETMESSAGEQA =50;
	public static final int TAG_SENDMSGANWERS =51;

	public static final int TAG_GETMOREMSG =52;
	public static final int TAG_GETADVERT =53;
	public static final int TAG_GETPKDATA =54;
	public static final int TAG_GET_PRIMSG_INTEREST =55;
	public static final int TAG_GET_EXIT_RECOMMEND_DATA =56;
	public static final int TAG_OBTAIN_MSG_HELPER =57;
	public static final int TAG_SET_HELLO_TEMPLATE =58;
	public static final int TAG_GET_MSG_COMMON =59;
	public static final int TAG_REPLY_INTRODUCE_SELF =60;
	
	public static final int TAG_SEND_HN_ANSWER =61;
	public static final int TAG_GET_AVOID_INFO=62;
	//存放
	public static final int TAG_SET_AVOID_INFO=63;
	// 订阅HN消息
	public static final int TAG_HNUSUBSCRIBE=64;
	//获得信件列表
	public static final int TAG_GET_HN_INFO=65;
	//设置自动回复
	public static final int TAG_SET_AUTO_REPLY=66;
	//消息过滤
	public static final int TAG_SET_MSG_FILTER=67;
	//添加信件
	public static final int TAG_ADD_HN_INFO=68;

    //发送语音消息
    public static final int TAG_SEND_VOICE_MSG=69;
    //上传语音消息
    public static final int TAG_UPLOAD_VOICE=70;
	
	/**
	 * 检查是否在黑名单中或等待中
	 */
	public static final int TAG_CHECK_USER_RELATIONSHIP=171;
	/**
	 * 获取消息问答（审核人员审核）
	 */
	public static final int TAG_GET_MSGQA=172;
	/**
	 * 获取推荐缘分列表的消息
	 */
	public static final int TAG_GET_MSG_LIST=173;
	/**
	 * Each LOCAL tag is 100 times a request tag: 2500 for TAG_GETWEIXINMESSAGE (25), 1300 for
	 * TAG_GETRECOMMEND (13) and 500 for TAG_GETYUANFEN (5), which keeps them clear of 1 to 70 and
	 * 171 to 173.
	 */
	public static final int TAG_LOCAL_GETWEIXINMESSAGE =2500;
	public static final int TAG_LOCAL_GETRECOMMEND=1300;
	
	/**
	 * 文件下载
	 */
	public static final int TAG_DOWNLOAD = 0;
  
}
