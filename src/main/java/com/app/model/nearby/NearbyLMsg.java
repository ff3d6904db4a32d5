/*
 * A mutable serializable row for the board list. Paired getters and setters let list code patch a
 * row in place without rebuilding it. For example, after a like it can raise praise_num and set
 * isPraises.
 */
package com.app.model.nearby;

import java.io.Serializable;

/**
 * One message of the nearby board. type picks the list row: 1 is the new-reply counter row
 * (newMsgCount), others a message. isPraises is 1 once the current member liked it.
 */
public class NearbyLMsg implements Serializable {

	private static final long serialVersionUID = 5867072475477303349L;

	private String iconUrl;
	private String msgId;
	private String uid;
	private String name;
	private String stature;
	private String age;
	private String distance;
	private String loginTime; // 在线状态
	private String msg;
	private String releaseTime;
	/**
	 * Both counts are ints stored as given. Nothing checks them for negative values or compares
	 * them with any list length.
	 */
	private int praise_num;
	private int comment_num;
	/**
	 * An int flag, not a boolean: it is 0 by default. It is separate from praise_num, so recording
	 * a like means setting both, for example isPraises 0 to 1 and praise_num 4 to 5.
	 */
	private int isPraises;
	/**
	 * The default 0 is not 1, so a newly built instance is a message row until setType(1) makes it
	 * the counter row.
	 */
	private int type;
	/**
	 * Has meaning only on the counter row. Message rows leave it at 0 unless it is set.
	 */
	private int newMsgCount;

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getStature() {
		return stature;
	}

	public void setStature(String stature) {
		this.stature = stature;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public void setLoginTime(String loginTime) {
		this.loginTime = loginTime;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getReleaseTime() {
		return releaseTime;
	}

	public void setReleaseTime(String releaseTime) {
		this.releaseTime = releaseTime;
	}

	public int getPraise_num() {
		return praise_num;
	}

	public void setPraise_num(int praise_num) {
		this.praise_num = praise_num;
	}

	public int getComment_num() {
		return comment_num;
	}

	public void setComment_num(int comment_num) {
		this.comment_num = comment_num;
	}

	public int getIsPraises() {
		return isPraises;
	}

	public void setIsPraises(int isPraises) {
		this.isPraises = isPraises;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getNewMsgCount() {
		return newMsgCount;
	}

	public void setNewMsgCount(int newMsgCount) {
		this.newMsgCount = newMsgCount;
	}
}
