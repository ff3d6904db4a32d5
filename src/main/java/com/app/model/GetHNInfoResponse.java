package com.app.model;

import java.io.Serializable;

/**
 * The matchmaker ("红娘") profile of the current member, data of getHNInfo. isHNUser 1 means
 * the member already uses the service; type is the ad type to show, count the number of
 * matchmakers working for the member.
 */
public class GetHNInfoResponse implements Serializable {

	private static final long serialVersionUID = -7433038769481968643L;

	private String name;
	private String home; // 籍贯
	private String abode; // 居住地
	private String companyName;
	private String post; // 职位
	private String answerTwo;
	private String answerThree;
	private String time;
	private int isHNUser;
	private int type;
	private int count;

	public String getName() {
		return name;
	}

	public String getHome() {
		return home;
	}

	public String getAbode() {
		return abode;
	}

	public String getCompanyName() {
		return companyName;
	}

	public String getPost() {
		return post;
	}

	public String getAnswerTwo() {
		return answerTwo;
	}

	public String getAnswerThree() {
		return answerThree;
	}

	public String getTime() {
		return time;
	}

	public int getIsHNUser() {
		return isHNUser;
	}

	public int getType() {
		return type;
	}

	public int getCount() {
		return count;
	}
}
