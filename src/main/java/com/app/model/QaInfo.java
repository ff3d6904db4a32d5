/*
 * A record with getters only, no setters and no constructor arguments, so every field stays null
 * unless filled by reflection. Callers should expect listAnwers to be null when the reply carries
 * no answers.
 */
package com.app.model;

import java.util.ArrayList;

/**
 * One register question of another member (getRegisterQA), with the answers to pick from.
 */
public class QaInfo {

	private String memberId;
	private String memberImageUrl;
	private String name;
	private String age;
	private String question;
	private String tag;
	private ArrayList<Anwers> listAnwers;

	public String getMemberId() {
		return memberId;
	}

	public String getMemberImageUrl() {
		return memberImageUrl;
	}

	public String getName() {
		return name;
	}

	public String getAge() {
		return age;
	}

	public String getQuestion() {
		return question;
	}

	public String getTag() {
		return tag;
	}

	public ArrayList<Anwers> getListAnwers() {
		return listAnwers;
	}
}
