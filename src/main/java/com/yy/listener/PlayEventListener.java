package com.yy.listener;

import android.media.MediaPlayer;

/**
 * Playback events PlaySound hands to the screen that started the sound: the MediaPlayer
 * callbacks, plus rebackDefaultStatus when playback could not start, so the screen can reset its
 * play button.
 */
public interface PlayEventListener extends MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
		MediaPlayer.OnInfoListener, MediaPlayer.OnBufferingUpdateListener {

	void rebackDefaultStatus();
}
