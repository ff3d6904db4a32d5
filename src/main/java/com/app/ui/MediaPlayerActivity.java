/*
 * Base activity that plays audio through a PlaySound instance and keeps its own record of the
 * requested playback state. It requests audio focus in onStart, abandons it in onDestroy, and
 * stops playback when focus is lost either transiently or permanently. Subclasses drive playback
 * with play, pause, reStart and stop. The player is created in onCreate, so these calls must not
 * run earlier.
 */
package com.app.ui;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;

import com.yy.listener.PlayEventListener;
import com.yy.util.LogUtils;
import com.yy.util.PlaySound;

public class MediaPlayerActivity extends YYBaseActivity implements AudioManager.OnAudioFocusChangeListener{
	public static final int AUDIO_PLAY = 1;
	public static final int AUDIO_PAUSE = 2;
	public static final int AUDIO_STOP = 3;

	private AudioManager mAudioManager;
	private PlaySound playSound;          //音乐控制类
	/**
	 * Records the last requested state rather than the player's actual one; isPlaying asks the
	 * player instead.
	 */
	private int audioStatus = AUDIO_STOP;          //音乐播放状态
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAudioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
        playSound = new PlaySound ();
    }
    
    @Override
    public void onStart() {
        super.onStart();
        //申请音频焦点
        if(mAudioManager!=null){
        	// Focus is requested on every start but abandoned only in onDestroy.
        	mAudioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
       //放弃音频焦点
        if(mAudioManager!=null){
        	mAudioManager.abandonAudioFocus(this);
        }
		// Stop comes before release so the player is halted before its resources are freed.
		stop();
		release();
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        switch (focusChange) {
        case AudioManager.AUDIOFOCUS_GAIN:
            break;
        case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
            break;
        case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK:
            break;
        // Gains and ducking losses are ignored; only the two loss cases below react.
        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
            break;
        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
        	 // Playback is stopped rather than paused, so it does not resume when focus returns.
        	 if(audioStatus!=AUDIO_STOP){
        		 stop();
        	 }
              break;
        case AudioManager.AUDIOFOCUS_LOSS:  
        	 if(audioStatus!=AUDIO_STOP){
        		 stop();
        	 }
            break;
        }
    }
    
    /**
     * 播放音乐
     * @param path
     */
	public void play(String path){
		audioStatus = AUDIO_PLAY;
		playSound.start(path);
	}
	
	/**
	 * 重新播放音乐
	 */
	public void reStart(){
		audioStatus = AUDIO_PLAY;
		if(playSound!=null){
			playSound.reStart();
		}
	}
	
	/**
	 * 暂停音乐
	 */
	public void pause(){
		audioStatus = AUDIO_PAUSE;
		if(playSound!=null){
			playSound.pause();
		}
	}
	
	/**
	 * 停止音乐
	 */
	public void stop(){
		if(playSound!=null){
			try {
				playSound.stop();
			} catch (Exception e) {
				if(LogUtils.DEBUG){
					e.printStackTrace();
				}
			}
			// Reached even when stop throws, because the exception is caught and printed only in
			// debug builds.
			audioStatus = AUDIO_STOP;
		}
	}
	

	/**
	 * 释放资源
	 */
	public void release(){
		if(playSound!=null){
			playSound.release();
		}
	}
	

	public int getAudioStatus(){
		return audioStatus;
	}
	

	public boolean isPlaying(){
		return playSound!=null?playSound.isPlaying():false;
	}
	
	public void setPlaySoundListener(PlayEventListener playEventListener){
		playSound.setEventListener(playEventListener);
	}
	/**
	 * Left empty, so this activity takes no action on new message counts.
	 */
	@Override
	protected void getNewMsgCount(int newMsgCount) {
	}
	
	
}
