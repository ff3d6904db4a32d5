package com.app.event;

/**
 * Posted when the say-hello popup opens (show true) or closes (show false).
 */
public class PopSayHelloWindowEvent {

	private boolean show;

	public PopSayHelloWindowEvent(boolean show) {
		this.show = show;
	}

	public boolean isShow() {
		return show;
	}
}
