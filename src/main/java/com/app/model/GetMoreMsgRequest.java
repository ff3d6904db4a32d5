package com.app.model;

/**
 * Request of getMoreMsg: the member whose older Q&A messages are loaded.
 */
public class GetMoreMsgRequest {

	private String memberId;

	public GetMoreMsgRequest() {
	}

	public GetMoreMsgRequest(String memberId) {
		this.memberId = memberId;
	}
}
