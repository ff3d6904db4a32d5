package com.app.model;

/**
 * Reply of addHNUser. isSucceed is 1 on success, and then the member is a matchmaker user.
 */
public class AddHnInfo {

	private int isSucceed;

	public int getIsSucceed() {
		return isSucceed;
	}
}
