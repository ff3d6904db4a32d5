package com.app.widget;

import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Looper;

/**
 * An AnimationDrawable built from the frames of another one that reports its start and stop, and
 * calls onAnimationFinish once the frames have played through (total of the frame durations after
 * start).
 */
public abstract class CustomAnimationDrawable extends AnimationDrawable {
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Runnable mFinishRunnable = new Runnable() {
		@Override
		public void run() {
			onAnimationFinish();
		}
	};

	public CustomAnimationDrawable(AnimationDrawable source) {
		for (int i = 0; i < source.getNumberOfFrames(); i++) {
			addFrame(source.getFrame(i), source.getDuration(i));
		}
		setOneShot(source.isOneShot());
	}

	/** Sum of all frame durations in milliseconds. */
	private int sumFrameDurations() {
		int total = 0;
		for (int i = 0; i < getNumberOfFrames(); i++) {
			total += getDuration(i);
		}
		return total;
	}

	@Override
	public void start() {
		onStart();
		super.start();
		mHandler.removeCallbacks(mFinishRunnable);
		mHandler.postDelayed(mFinishRunnable, sumFrameDurations());
	}

	@Override
	public void stop() {
		mHandler.removeCallbacks(mFinishRunnable);
		super.stop();
		onStop();
	}

	/** Called when all frames have played since the last start. */
	public abstract void onAnimationFinish();

	/** Called at the start of start(), before the frames run. */
	public abstract void onStart();

	/** Called at the end of stop(). */
	public abstract void onStop();
}
