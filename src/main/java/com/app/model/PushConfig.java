package com.app.model;

import java.io.Serializable;

/**
 * Push settings of the config info: whether push is on, and the quiet period as start and end time.
 */
public class PushConfig implements Serializable {

	private static final long serialVersionUID = -6997908684860451989L;

	private boolean isOpen;
	private String startTime;
	private String endTime;

	public boolean isOpen() {
		return isOpen;
	}

	public String getStartTime() {
		return startTime;
	}

	public String getEndTime() {
		return endTime;
	}
}
