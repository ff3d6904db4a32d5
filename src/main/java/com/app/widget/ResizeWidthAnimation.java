/*
 * Moves a view's layout width in a straight line from the width it had when the animation was
 * built to the target width. Each frame triggers a new layout, so the parent can move the view's
 * siblings.
 */
package com.app.widget;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Animates a view's layout width from its current width to a target width.
 */
public class ResizeWidthAnimation extends Animation {
	private final View mView;
	private final int mStartWidth;
	private final int mTargetWidth;

	public ResizeWidthAnimation(View view, int targetWidth) {
		mView = view;
		mStartWidth = view.getWidth();
		mTargetWidth = targetWidth;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		// Linear step between the two widths; for example, start 100, target 300 and time 0.5 give
		// 100 + 200 × 0.5 = 200.
		mView.getLayoutParams().width = mStartWidth + (int) ((mTargetWidth - mStartWidth) * interpolatedTime);
		mView.requestLayout();
	}

	@Override
	public boolean willChangeBounds() {
		return true;
	}
}
