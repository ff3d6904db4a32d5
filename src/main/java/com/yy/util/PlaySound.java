/*
 * Plays one audio source at a time through a single MediaPlayer. start downloads http sources into
 * the cache audio folder through AudioRequest and then plays the saved file; other paths play
 * directly. Playback runs on a new thread that prepares the player, then busy-polls position and
 * duration while it plays. Listener callbacks are posted through a Handler made on the thread that
 * first starts playback, so that thread needs a Looper.
 */
package com.yy.util;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Handler;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.AudioRequest;
import com.yy.BaseApplication;
import com.yy.listener.PlayEventListener;
import com.yy.util.date.DateUtils;
import com.yy.util.file.FileUtils;
import com.yy.util.string.StringUtils;

import java.io.IOException;

public class PlaySound {
	private PlayEventListener eventListener;
	private String songPath;
	private int playTime = 0;
	private int duration = 0;
	private AudioRequest mAudioRequest;
	/**
	 * Computed at construction, so BaseApplication must already exist when this class is
	 * instantiated.
	 */
	private final String downloadDir = FileUtils.getDiskCacheDir(BaseApplication.getInstance()).getAbsolutePath() + "/audio/";
	private Handler mHandler = null;

	private MediaPlayer mediaPlayer = new MediaPlayer();

	public void setEventListener(PlayEventListener eventListener) {
		this.eventListener = eventListener;
	}

	public void start(String path) {
		this.songPath = path;
		if (!StringUtils.isEmpty(this.songPath)) {
			if (this.songPath.trim().toLowerCase().startsWith("http")) {
				mAudioRequest = new AudioRequest(BaseApplication.getInstance().getRequestQueue(), this.songPath, downloadDir,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						if (!StringUtils.isEmpty(response)) {
							songPath = response;
							startPlay();
							mAudioRequest = null;
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if (LogUtils.DEBUG) {
							BaseTools.showToast("error:" + error.toString());
						}
						// On a download error songPath still holds the URL, so the player is given
						// the remote address directly.
						startPlay();
						mAudioRequest = null;
					}
				});
			} else {
				startPlay();
			}
		}
	}

	private void startPlay() {
		// Created lazily on the calling thread. play() and its listeners post callbacks to it, so
		// it must exist before play() runs.
		if(mHandler == null) {
			mHandler = new Handler();
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				play();
				try{
					// Polls with no pause until playback ends. Exceptions, such as those from a
					// player released meanwhile, just end the loop.
					while (mediaPlayer != null && mediaPlayer.isPlaying()) {
						playTime = mediaPlayer.getCurrentPosition();
						duration = mediaPlayer.getDuration();
					}
				} catch(Exception e) {
				}
			}
		}).start();
	}

	/**
	 * Resumes the current player without reset or prepare, so it only works on an already prepared
	 * player, as after setPlayTime's seek.
	 */
	public void reStart() {
		if (!StringUtils.isEmpty(this.songPath)) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						if (mediaPlayer != null) {
							mediaPlayer.start();
						}
						while (null != mediaPlayer && mediaPlayer.isPlaying()) {
							playTime = mediaPlayer.getCurrentPosition();
							duration = mediaPlayer.getDuration();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}).start();
		}
	}

	/**
	 * Synchronized so that overlapping starts prepare the shared player one at a time.
	 */
	private synchronized void play() {
		if (!StringUtils.isEmpty(this.songPath)) {
			try {
				try {
					// reset throws on a released player, which is what release() after completion
					// leaves behind; a fresh player then replaces it.
					mediaPlayer.reset();
				} catch (Exception e) {
					mediaPlayer = new MediaPlayer();
					e.printStackTrace();
				}

				//播放本地资源
				if(this.songPath.indexOf("android_asset") > -1) {
					// Only the value from FileUtils.getFileName is opened, relative to the asset
					// root, not the full path.
					String audioFileName = FileUtils.getFileName(this.songPath);
					AssetFileDescriptor fd = BaseApplication.getInstance().getAssets().openFd(audioFileName);
					mediaPlayer.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
					fd.close();
				// 播放服务器音频
				} else {
					// Failures here are only logged, and execution goes on to prepare().
					try {
						mediaPlayer.setDataSource(this.songPath);
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

				mediaPlayer.prepare();
				mediaPlayer.start();

				// Listeners are attached after start. On completion the callback is posted to the
				// handler thread, while the player is released here at once.
				mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(final MediaPlayer mp) {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								if (eventListener != null) {
									eventListener.onCompletion(mp);
								}
							}
						});
						release();
					}
				});

				mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
					@Override
					public boolean onInfo(MediaPlayer mp, int what, int extra) {
						return false;
					}
				});

				mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
					@Override
					public void onBufferingUpdate(MediaPlayer mp, int percent) {
					}
				});

				mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
					@Override
					public boolean onError(final MediaPlayer mp, final int what, final int extra) {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								if (eventListener != null) {
									eventListener.onError(mp, what, extra);
								}
								release();
							}
						});
						// Returning false makes MediaPlayer also call the completion listener
						// after this error.
						return false;
					}
				});

			} catch (IOException e) {
				if(LogUtils.DEBUG) {
					e.printStackTrace();
				}
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (eventListener != null) {
							eventListener.rebackDefaultStatus();
						}
					}
				});
				// Both handlers reset the listener's state on the handler thread, then stop the
				// player and any pending download.
				stop();
			} catch (IllegalStateException e) {
				if(LogUtils.DEBUG) {
					e.printStackTrace();
				}
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (eventListener != null) {
							eventListener.rebackDefaultStatus();
						}
					}
				});
				stop();
			}
		}
	}

	public void pause() {
		try {
			if (null != mediaPlayer) {
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.pause();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void stop() {
        if(null != mediaPlayer) {
            try {
                mediaPlayer.stop();
            } catch (Exception e) {

            }
        }

		if (null != mAudioRequest) {
			mAudioRequest.cancel();
			mAudioRequest = null;
        }
	}

	/**
	 * The released player stays in the field; isPlaying and pause then catch its exceptions and
	 * report false or do nothing.
	 */
	public void release() {
		if (null != mediaPlayer) {
			mediaPlayer.release();
		}
		if (null != mAudioRequest) {
			mAudioRequest.cancel();
			mAudioRequest = null;
		}
	}

	/**
	 * Seeks to time in milliseconds on a new thread. The seek-complete listener calls reStart, so
	 * playback resumes from the new position.
	 */
	public void setPlayTime(final int time) {
		if (null != mediaPlayer) {
			mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
				@Override
				public void onSeekComplete(MediaPlayer mp) {
					reStart();
				}
			});
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						if (mediaPlayer != null) {
							mediaPlayer.seekTo(time);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
		}
	}

	public String getCurrentTime() {
		// Formats the last polled position, which stays 0 until a playback thread has polled.
		return DateUtils.formatDate(playTime, "HH:MM:SS");
	}

	public int getDuration() {
		return duration;
	}

	public int getPlayTime() {
		return this.playTime;
	}

	public boolean isPlaying() {
		try {
			if(null != mediaPlayer && mediaPlayer.isPlaying()) {
				return true;
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		return false;
	}
}
