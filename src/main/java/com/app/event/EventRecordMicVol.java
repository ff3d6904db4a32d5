package com.app.event;

/**
 * Posted while recording with the microphone level, an even number from 0 (silent) to 8 (loud).
 */
public class EventRecordMicVol {

	public int voice;

	public EventRecordMicVol(int voice) {
		this.voice = voice;
	}
}
