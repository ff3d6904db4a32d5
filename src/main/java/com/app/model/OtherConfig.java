/*
 * Holds standalone app settings: display flags, relative page paths, polling and delay values,
 * reward counts and push switches. Each field has a getter and setter and no other logic. The URL
 * getters substitute a fixed default path when the stored value is empty and write that default
 * back into the field. The int getters for interval, delay and count values treat 0 as unset and
 * return a built-in number instead. The remaining getters return the stored value unchanged.
 */
package com.app.model;

import com.yy.util.string.StringUtils;

import java.io.Serializable;

/**
 * 这里存放一些独立的变量,不是某一个模块下的
 * @ClassName: OtherConfig 
 */
public class OtherConfig implements Serializable
{
	/**
	 * Java serialization compares this value when reading an instance back, so changing it makes
	 * previously serialized instances fail to load.
	 */
	private static final long serialVersionUID = -6675767709710530181L;
	/**
	 * 是否用户信息界面动态切换
	 */
	private boolean isSwitchUserInfo = false;
	/**
	 * 是否显示活动界面
	 */
	private boolean isShowTaskActivity = false;
	/**
	 * 判断是否显示签到界面
	 */
	private boolean isShowCheckIn = false;
	/*
	 * 接口请求地址
	 */
	/**
	 * 买婚点的url
	 */
	private String buyMemberUrl;
	/**
	 * 婚点不扣费的url
	 */
	private String noFeeMsgUrl;
	
	/**
	 * 买小窝币的url
	 */
	private String buyBeanCurrencyUrl;
	/**
	 * 身份认证的后半部分URL
	 */
	private String identityIdUrl;
	/**
	 * 新消息消息接口的轮询时间
	 */
	private int newMsgIntervalTime = 0;
	/**
	 * 通知接口的轮询时间
	 */
	private int notifyIntervalTime = 0;
	/**
	 * 仿真按钮下拉动画出现到执行自动关闭的延迟时间
	 */
	private int refreshHeadMenuTime = 0;
	/**
	 * 是否显示'小窝新手帮'弹窗
	 */
	private boolean isShowSayHelloDialog = false;
	/**
	 * 超过大于此值后不去判断打招呼的数据弹出“小窝新手帮”弹窗
	 */
	private int maxSayHelloCount = 0;
	/**
	 * 如果验证打招呼的数据为打到这个条件，则延迟显示“小窝新手帮”弹窗
	 */
	private int showSayHelloDialogTime = 0;
	/**
	 * 帮助与反馈地址
	 */
	private String helpAnswerUrl;
	
	/**
	 * 签到赠送的花币数量
	 */
	private int checkInRewardNum = 5;
	/**
	 * 打招呼赠送的花币数量
	 */
	private int sayHelloRewardNum = 5;
	/**
	 * 上传图片赠送的花币数量
	 */
	private int uploadImgRewardNum = 5;
	
	/**
	 * MMA是否开通
	 */
	private boolean isOpenMMA = false;
	/**
	 * 是否开启消息推送
	 */
	private boolean isOpenPush = false;
	/**
	 * 是否开启发现tab循环加载
	 */
	private boolean isOpenLoop = true;
	/**
	 * 是否开启JPush推送
	 */
	private boolean isOpenJPush = true;
	/**
	 * 自动播放语音的状态
	 */
	private int voiceStatus = -1;
	
	/**
	 * Every field starts at its declared initializer: flags false except isOpenLoop and
	 * isOpenJPush, ints 0 except the reward counts (5) and voiceStatus (-1), and URLs unset until
	 * a setter runs.
	 */
	public OtherConfig()
	{
	}
	public boolean isSwitchUserInfo()
	{
		return isSwitchUserInfo;
	}
	public void setSwitchUserInfo(boolean isSwitchUserInfo)
	{
		this.isSwitchUserInfo = isSwitchUserInfo;
	}
	public boolean isShowTaskActivity()
	{
		return isShowTaskActivity;
	}
	public void setShowTaskActivity(boolean isShowTaskActivity)
	{
		this.isShowTaskActivity = isShowTaskActivity;
	}
	/**
	 * When StringUtils.isEmpty reports the field empty, the default path is stored into the field
	 * before it is returned, so later calls return that path until a setter replaces it.
	 */
	public String getBuyMemberUrl()
	{
		if(StringUtils.isEmpty(buyMemberUrl)){
			buyMemberUrl = "/pay/buy_member_desc.jwml";
		}
		return buyMemberUrl;
	}
	public void setBuyMemberUrl(String buyMemberUrl)
	{
		// Setting an empty value makes the next getBuyMemberUrl call store and return the default
		// path again.
		this.buyMemberUrl = buyMemberUrl;
	}
	public String getNoFeeMsgUrl()
	{
		// Same lazy default as getBuyMemberUrl, with its own path.
		if(StringUtils.isEmpty(noFeeMsgUrl)){
			noFeeMsgUrl = "/pay/choose_purchase_service.jwml";
		}
		return noFeeMsgUrl;
	}
	public void setNoFeeMsgUrl(String noFeeMsgUrl)
	{
		this.noFeeMsgUrl = noFeeMsgUrl;
	}
	public String getIdentityIdUrl()
	{
		// Same lazy default as getBuyMemberUrl, with its own path.
		if(StringUtils.isEmpty(identityIdUrl)){
			identityIdUrl = "/view/verify_idcard.jwml";
		}
		return identityIdUrl;
	}
	public void setIdentityIdUrl(String identityIdUrl)
	{
		this.identityIdUrl = identityIdUrl;
	}
	public String getBuyBeanCurrencyUrl()
	{
		// Same lazy default as getBuyMemberUrl, with its own path.
		if(StringUtils.isEmpty(buyBeanCurrencyUrl)){
			buyBeanCurrencyUrl = "/pay/buy_bean_desc.jwml";
		}
		return buyBeanCurrencyUrl;
	}
	public void setBuyBeanCurrencyUrl(String buyBeanCurrencyUrl)
	{
		this.buyBeanCurrencyUrl = buyBeanCurrencyUrl;
	}
	public boolean isShowCheckIn()
	{
		return isShowCheckIn;
	}
	public void setShowCheckIn(boolean isShowCheckIn)
	{
		this.isShowCheckIn = isShowCheckIn;
	}
	public int getNewMsgIntervalTime()
	{
		// 0 means unset and is never stored over. For example, an unset field returns 60000 and a
		// field set to 45000 returns 45000. Negative values pass through unchanged.
		return newMsgIntervalTime == 0 ? 60000 : newMsgIntervalTime;
	}
	public void setNewMsgIntervalTime(int newMsgIntervalTime)
	{
		this.newMsgIntervalTime = newMsgIntervalTime;
	}
	
	public int getNotifyIntervalTime()
	{
		// Same zero-means-default rule, with 300000 as the fallback.
		return notifyIntervalTime == 0 ? 300000 : notifyIntervalTime;
	}
	public void setNotifyIntervalTime(int notifyIntervalTime)
	{
		this.notifyIntervalTime = notifyIntervalTime;
	}
	
	public int getRefreshHeadMenuTime()
	{
		// Same zero-means-default rule, with 2000 as the fallback.
		return refreshHeadMenuTime == 0 ? 2000 : refreshHeadMenuTime;
	}
	public void setRefreshHeadMenuTime(int refreshHeadMenuTime)
	{
		this.refreshHeadMenuTime = refreshHeadMenuTime;
	}
	
	public boolean isShowSayHelloDialog()
	{
		return isShowSayHelloDialog;
	}
	public void setShowSayHelloDialog(boolean isShowSayHelloDialog)
	{
		this.isShowSayHelloDialog = isShowSayHelloDialog;
	}
	public int getMaxSayHelloCount()
	{
		// Same zero-means-default rule, with 20 as the fallback.
		return maxSayHelloCount == 0 ? 20 : maxSayHelloCount;
	}
	public void setMaxSayHelloCount(int maxSayHelloCount)
	{
		this.maxSayHelloCount = maxSayHelloCount;
	}
	public int getShowSayHelloDialogTime()
	{
		// Same zero-means-default rule, with 3 as the fallback.
		return showSayHelloDialogTime == 0 ? 3 : showSayHelloDialogTime;
	}
	public void setShowSayHelloDialogTime(int showSayHelloDialogTime)
	{
		this.showSayHelloDialogTime = showSayHelloDialogTime;
	}
	public String getHelpAnswerUrl()
	{
		// Same lazy default as getBuyMemberUrl, with its own path.
		if(StringUtils.isEmpty(helpAnswerUrl)){
			helpAnswerUrl = "/view/category_list.jwml";
		}
		return helpAnswerUrl;
	}
	public void setHelpAnswerUrl(String helpAnswerUrl)
	{
		this.helpAnswerUrl = helpAnswerUrl;
	}
	
	/**
	 * The reward counts have no zero fallback. They start at 5, but after setCheckInRewardNum(0)
	 * this returns 0.
	 */
	public int getCheckInRewardNum()
	{
		return checkInRewardNum;
	}
	public void setCheckInRewardNum(int checkInRewardNum)
	{
		this.checkInRewardNum = checkInRewardNum;
	}
	public int getSayHelloRewardNum()
	{
		return sayHelloRewardNum;
	}
	public void setSayHelloRewardNum(int sayHelloRewardNum)
	{
		this.sayHelloRewardNum = sayHelloRewardNum;
	}
	public int getUploadImgRewardNum()
	{
		return uploadImgRewardNum;
	}
	public void setUploadImgRewardNum(int uploadImgRewardNum)
	{
		this.uploadImgRewardNum = uploadImgRewardNum;
	}
	public boolean isOpenMMA()
	{
		return isOpenMMA;
	}
	public void setOpenMMA(boolean isOpenMMA)
	{
		this.isOpenMMA = isOpenMMA;
	}
	public boolean isOpenPush()
	{
		return isOpenPush;
	}
	public void setOpenPush(boolean isOpenPush)
	{
		this.isOpenPush = isOpenPush;
	}
	public boolean isOpenLoop()
	{
		return isOpenLoop;
	}
	public void setOpenLoop(boolean isOpenLoop)
	{
		this.isOpenLoop = isOpenLoop;
	}
	/**
	 * Starts true, unlike isOpenPush, so this switch is on unless a setter turns it off.
	 */
	public boolean isOpenJPush()
	{
		return isOpenJPush;
	}
	public void setOpenJPush(boolean isOpenJPush)
	{
		this.isOpenJPush = isOpenJPush;
	}
	/**
	 * Starts at -1 and is returned as stored, with no fallback applied.
	 */
	public int getVoiceStatus()
	{
		return voiceStatus;
	}
	public void setVoiceStatus(int voiceStatus)
	{
		this.voiceStatus = voiceStatus;
	}
}
