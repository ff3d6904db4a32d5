package com.app.model;

/**
 * Request of sendMsgAnwers: the answer given to a member's question.
 */
public class SendMsgAnwersRequest {

	private String memberId;
	private String question;
	private String answer;

	public SendMsgAnwersRequest() {
	}

	public SendMsgAnwersRequest(String memberId, String question, String answer) {
		this.memberId = memberId;
		this.question = question;
		this.answer = answer;
	}
}
