package com.app.model;

/**
 * Request of submitHNAnswer: the answer to one matchmaker question (questionId "1".."6"), and the
 * profile facts the questions ask for.
 */
public class SendHNAnwersRequest {

	private String questionId;
	private String answer;
	private String name;
	private String home; // 籍贯
	private String abode; // 居住地
	private String companyName;
	private String post; // 职位

	public void setQuestionId(String questionId) {
		this.questionId = questionId;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setHome(String home) {
		this.home = home;
	}

	public void setAbode(String abode) {
		this.abode = abode;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public void setPost(String post) {
		this.post = post;
	}
}
