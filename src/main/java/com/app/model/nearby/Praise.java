package com.app.model.nearby;

/**
 * One like of a board message: who liked it and their avatar.
 */
public class Praise {

	private String id;
	private String headUrl;

	public void setId(String id) {
		this.id = id;
	}

	public String getHeadUrl() {
		return headUrl;
	}

	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}
}
