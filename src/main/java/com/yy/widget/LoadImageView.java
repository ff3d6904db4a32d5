/*
 * An image view that spins its drawable in place to show that work is going on, driven entirely
 * through onRun.
 */
package com.yy.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.yy.R;

/**
 * The spinner of LoadingDialog: the loading icon, turning while onRun(true).
 */
public class LoadImageView extends ImageView {

	public LoadImageView(Context context) {
		super(context);
	}

	public LoadImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LoadImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Starts (true) or stops (false) the turning.
	 */
	public void onRun(boolean start) {
		if (start) {
			// The loading icon is used only when no image has been set, so an image given in
			// layout XML is kept.
			if (getDrawable() == null) {
				setImageResource(R.drawable.custom_loading_icon);
			}
			// Each start builds a new animation that turns once per second about the view's
			// centre, linearly and without end, replacing any animation already running.
			RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			rotate.setDuration(1000);
			rotate.setRepeatCount(Animation.INFINITE);
			rotate.setInterpolator(new LinearInterpolator());
			startAnimation(rotate);
		} else {
			clearAnimation();
		}
	}
}
