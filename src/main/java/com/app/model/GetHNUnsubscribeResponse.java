/*
 * Response with an isSucceed result held as an int rather than a boolean, plus a url string.
 */
package com.app.model;

public class GetHNUnsubscribeResponse {
	private int isSucceed;
	private String url;
	public int getIsSucceed() {
		return isSucceed;
	}
	public void setIsSucceed(int isSucceed) {
		this.isSucceed = isSucceed;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
}
