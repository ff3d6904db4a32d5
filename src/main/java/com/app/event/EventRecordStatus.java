package com.app.event;

/**
 * Posted while recording to tell the user something, such as a recording too short to keep or a
 * recorder that failed. msg is shown as a toast.
 */
public class EventRecordStatus {

	public String msg;

	public EventRecordStatus(String msg) {
		this.msg = msg;
	}
}
