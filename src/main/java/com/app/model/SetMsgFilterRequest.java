package com.app.model;

/**
 * Request of setMsgFilter: the filter type the letter-filter ad offered.
 */
public class SetMsgFilterRequest {

	private int type;

	public SetMsgFilterRequest() {
	}

	public SetMsgFilterRequest(int type) {
		this.type = type;
	}
}
