package com.app.event;

/**
 * Posted after a voice introduction was uploaded, so the home screen closes its upload prompt.
 */
public class WomanVoiceUploadDialogEvent {

	private boolean show;

	public WomanVoiceUploadDialogEvent(boolean show) {
		this.show = show;
	}

	public boolean isShow() {
		return show;
	}
}
