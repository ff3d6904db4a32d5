/*
 * Holds one list row as plain fields with a getter and setter for most of them. It is
 * Serializable, so a row can be written out and read back whole through Java serialization.
 */
package com.app.model.nearby;

import java.io.Serializable;

/**
 * One row of the nearby list. type 1 is a nearby member (from around_person_json); type 2 is the
 * message-board row built from NearbyMsgPerson, which puts the message count in distance, the
 * signature in intrst and the photo count in character. isSayHello is 1 once greeted.
 */
public class NearbyPerson implements Serializable {

	/**
	 * This is the fixed stream id; changing it makes rows serialized earlier fail to deserialize
	 * with InvalidClassException.
	 */
	private static final long serialVersionUID = -4850550123858594182L;

	private String uid;
	private String iconUrl;
	private String name;
	/**
	 * Age is kept as text, so there is no range check, and a null or empty age passes through
	 * unchanged.
	 */
	private String age;
	private String stature; // 身高
	/**
	 * Distance is stored and returned as given; the class does no parsing or unit conversion on
	 * it.
	 */
	private String distance;
	private int loginTime; // 在线状态
	private String intrst; // 兴趣
	private String character; // 性格
	private int type;
	/**
	 * This stays 0 until setIsSayHello runs, because neither constructor assigns it.
	 */
	private int isSayHello;
	/**
	 * Like isSayHello, this is left at 0 by both constructors.
	 */
	private int newReplyMsgCount; // 新回复数

	/**
	 * Leaves every field null or 0, for callers that fill the row through the setters.
	 */
	public NearbyPerson() {
	}

	/**
	 * Sets every field except isSayHello and newReplyMsgCount, which stay 0; type picks which of
	 * the two row kinds the other fields describe.
	 */
	public NearbyPerson(String uid, String iconUrl, String name, String age, String stature,
			String distance, int loginTime, String intrst, String character, int type) {
		this.uid = uid;
		this.iconUrl = iconUrl;
		this.name = name;
		this.age = age;
		this.stature = stature;
		this.distance = distance;
		this.loginTime = loginTime;
		this.intrst = intrst;
		this.character = character;
		this.type = type;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getStature() {
		return stature;
	}

	public void setStature(String stature) {
		this.stature = stature;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public void setLoginTime(int loginTime) {
		this.loginTime = loginTime;
	}

	public String getIntrst() {
		return intrst;
	}

	public void setIntrst(String intrst) {
		this.intrst = intrst;
	}

	public String getCharacter() {
		return character;
	}

	public void setCharacter(String character) {
		this.character = character;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getIsSayHello() {
		return isSayHello;
	}

	public void setIsSayHello(int isSayHello) {
		this.isSayHello = isSayHello;
	}

	public int getNewReplyMsgCount() {
		return newReplyMsgCount;
	}

	public void setNewReplyMsgCount(int newReplyMsgCount) {
		this.newReplyMsgCount = newReplyMsgCount;
	}
}
