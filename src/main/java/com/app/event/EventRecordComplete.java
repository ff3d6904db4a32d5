package com.app.event;

/**
 * Posted when a recording ends: the AMR file, its length in seconds, and whether it stopped by
 * itself at the maximum length (auto) rather than by stopVocieRecord.
 */
public class EventRecordComplete {

	public String filePath;
	public int timeLength;
	public boolean auto;

	public EventRecordComplete(String filePath, int timeLength, boolean auto) {
		this.filePath = filePath;
		this.timeLength = timeLength;
		this.auto = auto;
	}
}
