package com.app.model;

/**
 * Request of replyIntroduceSelf: the member who gets the self introduction.
 */
public class ReplyIntroduceSelfRequest {

	private String memberId;

	public ReplyIntroduceSelfRequest() {
	}

	public ReplyIntroduceSelfRequest(String memberId) {
		this.memberId = memberId;
	}
}
