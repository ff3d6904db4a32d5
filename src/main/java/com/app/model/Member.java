/*
 * Extends MemberBase with a user's profile, account and status data: personal details as strings,
 * hobby, disposition, image and SeeMe lists, coin and letter counts, and several flags. Every
 * member is a plain getter and setter pair with no checks, so null, empty and out-of-range values
 * pass straight through. A few fields have set defaults: isFollow false, isUnread true,
 * virtualLetterCount 0 and messageBoxId "0"; the rest start null, zero or false. Lists are kept by
 * reference, so a caller that edits a returned list changes this member's state.
 */
package com.app.model;

import java.util.ArrayList;
import java.util.List;

public class Member extends MemberBase {

    /**
     * Used by Java serialization when the class is serializable; changing the value makes earlier
     * serialized forms fail to load.
     */
    private static final long serialVersionUID = 9104163732945630532L;

    /**
     * Stored as given; getPassword returns exactly what setPassword last set, including null.
     */
    private String password;
    private String account;

    /**
     * Typed as ArrayList rather than List, so the setters accept only ArrayList values;
     * ModifyInfo's Member constructor stores these same list objects in its List fields.
     */
    private ArrayList<String> listHobby; // 兴趣爱好
    private ArrayList<String> listDisposition; // 性格描述

    /**
     * Unlike the hobby lists this is declared as List, so any List implementation can be set.
     */
    private List<Image> listImage; // 图集

    private String iLikeType; // 择偶标准

    private String constellation;// 星座
    private String messageChatHint; // 通知座右铭提示语

    private String income;
    private String work; // 工作/学业

    private String houseStatus; // 住房情况
    private String bloodType; // 血型
    private String maritalStatus; // 婚恋状况

    /**
     * credit is an int while charmlevel and charm are strings, so the level and value are kept in
     * whatever text form the setter receives.
     */
    private int credit;// <信誉等级>
    private String charmlevel;// <魅力等级>
    private String charm;// <魅力值>
    /**
     * Stored as a string, so its unit and format are whatever the setter was given.
     */
    private String distance;
    private String childStatus;
    private String mobile;
    /**
     * isVip and isVipUser (below) are separate flags with separate accessors; setting one does not
     * change the other.
     */
    private boolean isVip;
    private boolean isFollow = false;
    private boolean isAdv;
    /**
     * Starts true, so a new member reads as having unread messages until setUnread(false) is
     * called.
     */
    private boolean isUnread = true;// 是否有未读消息
    private int goldBeanCount;
    /**
     * Shared by reference; ModifyInfo's Member constructor copies this same object rather than a
     * new one.
     */
    private MatcherInfo matcherInfo;
    private boolean isRecommendMember;// 是否是推荐人

    private String birthday;
    private int intervalTime;
    private int beanCurrencyCount;
    /**
     * The explicit zero matches the int default; the other counters also start at zero.
     */
    private int virtualLetterCount = 0;
    private int glamourRating;// 魅力评级
    public int getGlamourRating() {
		return glamourRating;
	}

	public void setGlamourRating(int glamourRating) {
		this.glamourRating = glamourRating;
	}

	/**
	 * These accessors appear before the field's declaration; Java allows this, and the field still
	 * starts at "0".
	 */
	public String getMessageBoxId() {
		return messageBoxId;
	}

	public void setMessageBoxId(String messageBoxId) {
		this.messageBoxId = messageBoxId;
	}

	/**
	 * Defaults to the string "0" rather than null, so a read before any set returns "0".
	 */
	private String messageBoxId = "0";
	private List<SeeMe> listSeeMe;

	private String yiDiLian; // 异地恋
    private String premaritalSex; // 婚前性行为
    private String parentsLiveWith; // 父母同住
    /**
     * loginTime and time are separate strings, each with its own accessors.
     */
    private String loginTime;
    private String time;
    public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	private boolean isVipUser;
    /**
     * An int rather than a boolean; getHasDouBiRelation returns the raw number set.
     */
    private int hasDouBiRelation;
    public int getHasDouBiRelation() {
		return hasDouBiRelation;
	}

	public void setHasDouBiRelation(int hasDouBiRelation) {
		this.hasDouBiRelation = hasDouBiRelation;
	}

	/**
	 * isVipUser() reads the isVipUser field while isVip() reads isVip; the two are easy to
	 * confuse.
	 */
	public boolean isVipUser() {
        return isVipUser;
    }

    public void setVipUser(boolean isVipUser) {
        this.isVipUser = isVipUser;
    }

    public String getLoginTime() {
        return loginTime;
    }

    public void setLoginTime(String loginTime) {
        this.loginTime = loginTime;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getChildStatus() {
        return childStatus;
    }

    public void setChildStatus(String childStatus) {
        this.childStatus = childStatus;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public boolean isVip() {
        return isVip;
    }

    public void setVip(boolean isVip) {
        this.isVip = isVip;
    }

    public boolean isAdv() {
        return isAdv;
    }

    public void setAdv(boolean isAdv) {
        this.isAdv = isAdv;
    }

    public String getMaritalStatus() {
        return maritalStatus;
    }

    public void setMaritalStatus(String maritalStatus) {
        this.maritalStatus = maritalStatus;
    }

    public String getCharmlevel() {
        return charmlevel;
    }

    public void setCharmlevel(String charmlevel) {
        this.charmlevel = charmlevel;
    }

    public String getBloodType() {
        return bloodType;
    }

    public void setBloodType(String bloodType) {
        this.bloodType = bloodType;
    }

    public String getHouseStatus() {
        return houseStatus;
    }

    public void setHouseStatus(String houseStatus) {
        this.houseStatus = houseStatus;
    }

    public String getWork() {
        return work;
    }

    public void setWork(String work) {
        this.work = work;
    }

    public String getIncome() {
        return income;
    }

    public void setIncome(String income) {
        this.income = income;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getCharm() {
        return charm;
    }

    public void setCharm(String charm) {
        this.charm = charm;
    }

    public int getCredit() {
        return credit;
    }

    public void setCredit(int credit) {
        this.credit = credit;
    }

    public int getIntervalTime() {
        return intervalTime;
    }

    public void setIntervalTime(int intervalTime) {
        this.intervalTime = intervalTime;
    }

    public boolean isUnread() {
        return isUnread;
    }

    public void setUnread(boolean isUnread) {
        this.isUnread = isUnread;
    }

    public int getVirtualLetterCount() {
        return virtualLetterCount;
    }

    public void setVirtualLetterCount(int virtualLetterCount) {
        this.virtualLetterCount = virtualLetterCount;
    }

    public ArrayList<String> getListHobby() {
        return listHobby;
    }

    public void setListHobby(ArrayList<String> listHobby) {
        this.listHobby = listHobby;
    }

    public ArrayList<String> getListDisposition() {
        return listDisposition;
    }

    public void setListDisposition(ArrayList<String> listDisposition) {
        this.listDisposition = listDisposition;
    }

    public List<Image> getListImage() {
        return listImage;
    }

    public void setListImage(List<Image> listImage) {
        this.listImage = listImage;
    }

    public boolean isRecommendMember() {
        return isRecommendMember;
    }

    public void setRecommendMember(boolean isRecommendMember) {
        this.isRecommendMember = isRecommendMember;
    }

    public String getConstellation() {
        return constellation;
    }

    public void setConstellation(String constellation) {
        this.constellation = constellation;
    }

    public String getMessageChatHint() {
        return messageChatHint;
    }

    public void setMessageChatHint(String messageChatHint) {
        this.messageChatHint = messageChatHint;
    }

    public MatcherInfo getMatcherInfo() {
        return matcherInfo;
    }

    public void setMatcherInfo(MatcherInfo matcherInfo) {
        this.matcherInfo = matcherInfo;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    /**
     * Static accessor for the serialization stamp; it needs no instance.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    /**
     * Accessor names keep the lowercase i after get and set, matching the iLikeType field.
     */
    public String getiLikeType() {
        return iLikeType;
    }

    public void setiLikeType(String iLikeType) {
        this.iLikeType = iLikeType;
    }

    /**
     * Accessors for infoLevel come before its declaration below; the field starts null.
     */
    public String getInfoLevel() {
        return infoLevel;
    }

    public void setInfoLevel(String infoLevel) {
        this.infoLevel = infoLevel;
    }

    private String infoLevel; // 资料级别
    public int getBeanCurrencyCount() {
        return beanCurrencyCount;
    }

    public void setBeanCurrencyCount(int beanCurrencyCount) {
        this.beanCurrencyCount = beanCurrencyCount;
    }

    public int getGoldBeanCount() {
        return goldBeanCount;
    }

    public void setGoldBeanCount(int goldBeanCount) {
        this.goldBeanCount = goldBeanCount;
    }

    /**
     * Returns the stored list itself; edits through it change this member.
     */
    public List<SeeMe> getListSeeMe() {
        return listSeeMe;
    }

    public void setListSeeMe(List<SeeMe> listSeeMe) {
        this.listSeeMe = listSeeMe;
    }

    public boolean isFollow() {
        return isFollow;
    }

    public void setFollow(boolean isFollow) {
        this.isFollow = isFollow;
    }

    public String getYiDiLian() {
        return yiDiLian;
    }

    public void setYiDiLian(String yiDiLian) {
        this.yiDiLian = yiDiLian;
    }

    public String getPremaritalSex() {
        return premaritalSex;
    }

    public void setPremaritalSex(String premaritalSex) {
        this.premaritalSex = premaritalSex;
    }

    public String getParentsLiveWith() {
        return parentsLiveWith;
    }

    public void setParentsLiveWith(String parentsLiveWith) {
        this.parentsLiveWith = parentsLiveWith;
    }

}
