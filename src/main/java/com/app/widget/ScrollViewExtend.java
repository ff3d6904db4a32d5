package com.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * A ScrollView that takes over a touch only when it moves more vertically than horizontally, so
 * a horizontal strip inside it (the photo gallery of the member space) keeps its own swipes.
 */
public class ScrollViewExtend extends ScrollView {
	private GestureDetector mGestureDetector;

	public ScrollViewExtend(Context context) {
		super(context);
		init(context);
	}

	public ScrollViewExtend(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ScrollViewExtend(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mGestureDetector = new GestureDetector(context, new YScrollDetector());
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Both are evaluated so the detector sees every event of the gesture.
		boolean intercept = super.onInterceptTouchEvent(ev);
		return mGestureDetector.onTouchEvent(ev) && intercept;
	}

	/** Reports a scroll only when it is mainly vertical. */
	private static class YScrollDetector extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			return Math.abs(distanceY) > Math.abs(distanceX);
		}
	}
}
