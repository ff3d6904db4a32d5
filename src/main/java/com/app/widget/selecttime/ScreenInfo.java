package com.app.widget.selecttime;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * Size of the activity's screen, used to scale the date wheels.
 */
public class ScreenInfo {
	private final int mHeight;

	public ScreenInfo(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		mHeight = metrics.heightPixels;
	}

	/** Screen height in pixels. */
	public int getHeight() {
		return mHeight;
	}
}
