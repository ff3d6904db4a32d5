package com.app.model;

/**
 * Anti-harassment settings, read with getAvoidInfo and sent back in SetAvoidInfoRequest. Each
 * switch is an int flag; voiceStatus 2 means a recorded voice (voiceUrl) is in place.
 */
public class AvoidInfo {

	private String memberId;
	private int returnMsgType; // 回信类型
	private int icon; // 头像
	private int province; // 地区
	private int age;
	private int mobile; // 手机
	private int voiceStatus;
	private String voiceUrl;

	public String getMemberId() {
		return memberId;
	}

	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}

	public int getReturnMsgType() {
		return returnMsgType;
	}

	public void setReturnMsgType(int returnMsgType) {
		this.returnMsgType = returnMsgType;
	}

	public int getIcon() {
		return icon;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}

	public int getProvince() {
		return province;
	}

	public void setProvince(int province) {
		this.province = province;
	}

	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public int getMobile() {
		return mobile;
	}

	public void setMobile(int mobile) {
		this.mobile = mobile;
	}

	public int getVoiceStatus() {
		return voiceStatus;
	}

	public String getVoiceUrl() {
		return voiceUrl;
	}
}
