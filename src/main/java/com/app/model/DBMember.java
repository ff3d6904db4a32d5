/*
 * Flat, storable copy of a member's profile for the message-box list, made only of strings, ints
 * and booleans with no nested objects, so each field can map to a single column. Besides the
 * profile it carries the box state: messageBoxId, the box time and the unread flag. Every accessor
 * is a plain get or set with no checks or conversions, so values come back exactly as they were
 * set, and unset fields read as null, 0 or false.
 */
package com.app.model;

import com.yy.util.db.annotation.sqlite.Id;
import com.yy.util.db.annotation.sqlite.Table;

/**
 * A member row of the per-account database (table yy_db_member), one per message box. Only the
 * thumbnail URL of the image and one area name are kept; time ("yyyy-MM-dd HH:mm") orders the
 * box list and isUnread marks boxes with unread messages. Boolean column names keep the "is" prefix.
 */
@Table(name="yy_db_member")
public class DBMember {

	@Id(column="id")
	private String id;
	private String nickName;
	/**
	 * Age, height and weight are kept as text, so no numeric range is enforced here and any string
	 * the profile holds is stored as it is.
	 */
	private String age;
	/**
	 * An int code whose default is 0, so a row whose gender was never set reads the same as one
	 * set to 0.
	 */
	private int gender;
	private String height;
	private String weight;
	private String diploma;
	private String work;
	private String houseStatus;
	private String bloodType;
	private String constellation;
	private String distance;
	private String maritalStatus;
	/**
	 * Boolean flags default to false, so a row saved without calling the setter reads as false.
	 */
	private boolean isVip;
	private boolean isAdv;
	/**
	 * Defaults to 0 when never set.
	 */
	private int credit;
	private String charmlevel;
	private String childStatus;
	private String monologue;
	private String messageChatHint;
	private String account;
	private String iLikeType;
	private String charm;
	private boolean isRecommendMember;
	private boolean isFollow;
	private String loginTime;
	/**
	 * Separate from isVip; the two flags are set independently and nothing here keeps them in
	 * sync.
	 */
	private boolean isVipUser;
	private String birthday;
	private String income;
	/**
	 * An int that reads 0 when never set; no unit is applied or checked here.
	 */
	private int intervalTime;
	/**
	 * Defaults to false, so a newly built row counts as read until setUnread(true) is called.
	 */
	private boolean isUnread;
	/**
	 * Read and written as a plain int; 0 when never set.
	 */
	private int hasDouBiRelation;
	private String image; // 头像缩略图地址
	private String areaName;
	/**
	 * Kept as text whose fields run from year down to minute at fixed width, so comparing two such
	 * strings gives the same order as comparing the times they name.
	 */
	private String time;
	/**
	 * Links this row to its message box; null until set.
	 */
	private String messageBoxId;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public String getWeight() {
		return weight;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	public String getDiploma() {
		return diploma;
	}

	public void setDiploma(String diploma) {
		this.diploma = diploma;
	}

	public String getWork() {
		return work;
	}

	public void setWork(String work) {
		this.work = work;
	}

	public String getHouseStatus() {
		return houseStatus;
	}

	public void setHouseStatus(String houseStatus) {
		this.houseStatus = houseStatus;
	}

	public String getBloodType() {
		return bloodType;
	}

	public void setBloodType(String bloodType) {
		this.bloodType = bloodType;
	}

	public String getConstellation() {
		return constellation;
	}

	public void setConstellation(String constellation) {
		this.constellation = constellation;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getMaritalStatus() {
		return maritalStatus;
	}

	public void setMaritalStatus(String maritalStatus) {
		this.maritalStatus = maritalStatus;
	}

	/**
	 * Returns the field as stored; isVipUser() reads a different field and may disagree.
	 */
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

	public int getCredit() {
		return credit;
	}

	public void setCredit(int credit) {
		this.credit = credit;
	}

	public String getCharmlevel() {
		return charmlevel;
	}

	public void setCharmlevel(String charmlevel) {
		this.charmlevel = charmlevel;
	}

	public String getChildStatus() {
		return childStatus;
	}

	public void setChildStatus(String childStatus) {
		this.childStatus = childStatus;
	}

	public String getMonologue() {
		return monologue;
	}

	public void setMonologue(String monologue) {
		this.monologue = monologue;
	}

	public String getMessageChatHint() {
		return messageChatHint;
	}

	public void setMessageChatHint(String messageChatHint) {
		this.messageChatHint = messageChatHint;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getILikeType() {
		return iLikeType;
	}

	public void setILikeType(String iLikeType) {
		this.iLikeType = iLikeType;
	}

	public String getCharm() {
		return charm;
	}

	public void setCharm(String charm) {
		this.charm = charm;
	}

	public boolean isRecommendMember() {
		return isRecommendMember;
	}

	public void setRecommendMember(boolean isRecommendMember) {
		this.isRecommendMember = isRecommendMember;
	}

	public boolean isFollow() {
		return isFollow;
	}

	public void setFollow(boolean isFollow) {
		this.isFollow = isFollow;
	}

	public String getLoginTime() {
		return loginTime;
	}

	public void setLoginTime(String loginTime) {
		this.loginTime = loginTime;
	}

	public boolean isVipUser() {
		return isVipUser;
	}

	public void setVipUser(boolean isVipUser) {
		this.isVipUser = isVipUser;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getIncome() {
		return income;
	}

	public void setIncome(String income) {
		this.income = income;
	}

	public int getIntervalTime() {
		return intervalTime;
	}

	public void setIntervalTime(int intervalTime) {
		this.intervalTime = intervalTime;
	}

	/**
	 * Reads false for any row that never had setUnread(true).
	 */
	public boolean isUnread() {
		return isUnread;
	}

	public void setUnread(boolean isUnread) {
		this.isUnread = isUnread;
	}

	public int getHasDouBiRelation() {
		return hasDouBiRelation;
	}

	public void setHasDouBiRelation(int hasDouBiRelation) {
		this.hasDouBiRelation = hasDouBiRelation;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getMessageBoxId() {
		return messageBoxId;
	}

	/**
	 * Setting a new box id changes only this row; nothing here updates time or isUnread along with
	 * it.
	 */
	public void setMessageBoxId(String messageBoxId) {
		this.messageBoxId = messageBoxId;
	}
}
