package com.app.model;

/**
 * The answers of the first-run profile wizard. work, height, income, interest and character each
 * hold a JSON list of strings (the chosen ids or texts); nickName is read but never set here.
 */
public class PostMyInfo {

	private String work;
	private String height;
	private String income;
	private String interest; // 兴趣爱好
	private String character; // 性格
	private String nickName;

	public String getWork() {
		return work;
	}

	public void setWork(String work) {
		this.work = work;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public String getIncome() {
		return income;
	}

	public void setIncome(String income) {
		this.income = income;
	}

	public String getInterest() {
		return interest;
	}

	public void setInterest(String interest) {
		this.interest = interest;
	}

	public String getCharacter() {
		return character;
	}

	public void setCharacter(String character) {
		this.character = character;
	}

	public String getNickName() {
		return nickName;
	}
}
