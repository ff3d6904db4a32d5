package com.app.model;

/**
 * Request of getMessageQA: the member whose question is loaded.
 */
public class GetMessageQARequest {

	private String memberId;

	public GetMessageQARequest() {
	}

	public GetMessageQARequest(String memberId) {
		this.memberId = memberId;
	}
}
