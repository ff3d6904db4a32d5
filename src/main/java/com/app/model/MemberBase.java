package com.app.model;

import java.io.Serializable;

/**
 * The profile fields every member list shares; Member adds the rest. Gson fills it by field name
 * (the JSON keys are the field names), and lists of plain MemberBase come from getRecommendData.
 * Strings start null, gender 0 and isSayHello false.
 */
public class MemberBase implements Serializable {

	private static final long serialVersionUID = 9220892723926155610L;

	private String id;
	private String nickName; // 昵称
	private Image image; // 头像
	private String age;
	private int gender; // 0 男 1 女
	private String height;
	private String weight;
	private String diploma; // 学历
	private Area area;
	private String monologue; // 内心独白
	private boolean isSayHello; // 是否已打招呼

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

	public Image getImage() {
		return image;
	}

	public void setImage(Image image) {
		this.image = image;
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

	public Area getArea() {
		return area;
	}

	public void setArea(Area area) {
		this.area = area;
	}

	public String getMonologue() {
		return monologue;
	}

	public void setMonologue(String monologue) {
		this.monologue = monologue;
	}

	public boolean isSayHello() {
		return isSayHello;
	}

	public void setSayHello(boolean isSayHello) {
		this.isSayHello = isSayHello;
	}
}
