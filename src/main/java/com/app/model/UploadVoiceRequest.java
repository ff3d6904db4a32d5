package com.app.model;

/**
 * Request of uploadVoice: the recorded voice introduction.
 */
public class UploadVoiceRequest {

	private Voice voice;

	public UploadVoiceRequest() {
	}

	public UploadVoiceRequest(Voice voice) {
		this.voice = voice;
	}

	public Voice getVoice() {
		return voice;
	}
}
