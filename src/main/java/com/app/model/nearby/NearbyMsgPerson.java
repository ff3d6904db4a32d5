/*
 * A mutable serializable profile record with a getter and a setter for each field and no checks.
 * The message and photo counts are held as Strings, while loginTime alone is an int. Any
 * arithmetic on the counts therefore needs parsing first.
 */
package com.app.model.nearby;

import java.io.Serializable;

/**
 * The member whose message board heads the nearby list (data.msgPerson).
 */
public class NearbyMsgPerson implements Serializable {

	private static final long serialVersionUID = 2209006543436482221L;

	private String iconUrl;
	private String uid;
	private String name;
	/**
	 * Held as a String, so a count of 12 is "12". Comparing two counts as text would place "9"
	 * after "12".
	 */
	private String msgCount; // 留言数
	private String stature;
	private String age;
	private String photoCount;
	private String desc; // 个性签名
	/**
	 * An int here, unlike the String loginTime of NearbyLMsg, so moving a value between the two
	 * classes needs a conversion.
	 */
	private int loginTime;

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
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

	public String getMsgCount() {
		return msgCount;
	}

	public void setMsgCount(String msgCount) {
		this.msgCount = msgCount;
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

	public String getPhotoCount() {
		return photoCount;
	}

	public void setPhotoCount(String photoCount) {
		this.photoCount = photoCount;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public int getLoginTime() {
		return loginTime;
	}

	public void setLoginTime(int loginTime) {
		this.loginTime = loginTime;
	}
}
