package com.app.model;

/**
 * Check-in reply (data of checkIn). isSucceed is false and msg null until Gson fills them.
 */
public class APICheckIn {

	private boolean isSucceed;
	private String msg;

	public boolean isSucceed() {
		return isSucceed;
	}

	public String getMsg() {
		return msg;
	}
}
