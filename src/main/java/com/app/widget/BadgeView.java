/*
 * Draws a bold white count badge on a red rounded rectangle over another view. The constructor
 * places the badge next to its target once, and show builds the layout params from the current
 * position and margin every time, so setBadgePosition and setBadgeMargin take effect at the next
 * show. isShown is overridden to report the show/hide flag rather than view visibility.
 */
package com.app.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A small count badge drawn over a target view. The target is wrapped in a FrameLayout (unless
 * its parent already is one) and the badge sits in a corner of it; it starts hidden.
 */
public class BadgeView extends TextView {
	public static final int POSITION_TOP_LEFT = 1;
	public static final int POSITION_TOP_RIGHT = 2;
	public static final int POSITION_BOTTOM_LEFT = 3;
	public static final int POSITION_BOTTOM_RIGHT = 4;
	public static final int POSITION_CENTER = 5;

	/**
	 * Fade length in milliseconds, used by both the show and the hide animation.
	 */
	private static final int ANIMATION_DURATION = 200;

	private int mBadgePosition = POSITION_TOP_RIGHT;
	private int mBadgeMargin;
	private boolean mIsShown;

	public BadgeView(Context context, View target) {
		super(context);
		// 5 dp in pixels: at a density of 2.0, the corner margin and the horizontal padding are
		// each 10 px.
		float density = getResources().getDisplayMetrics().density;
		mBadgeMargin = (int) (5 * density);
		int paddingH = (int) (5 * density);
		setPadding(paddingH, 0, paddingH, 0);
		setTypeface(Typeface.DEFAULT_BOLD);
		setTextColor(Color.WHITE);
		setGravity(Gravity.CENTER);
		setVisibility(View.GONE);
		applyTo(target);
	}

	private void applyTo(View target) {
		// The target must already be attached; with no parent, the instanceof check fails and
		// indexOfChild below is called on null.
		ViewGroup parent = (ViewGroup) target.getParent();
		// An existing FrameLayout parent can stack the badge directly, so nothing is rewrapped;
		// the badge then aligns to that parent's bounds, not the target's.
		if (parent instanceof FrameLayout) {
			parent.addView(this);
			return;
		}
		FrameLayout container = new FrameLayout(getContext());
		// The container takes the target's index and layout params so it fills the target's old
		// slot exactly. The target is removed first because a view can have only one parent.
		int index = parent.indexOfChild(target);
		ViewGroup.LayoutParams lp = target.getLayoutParams();
		parent.removeView(target);
		parent.addView(container, index, lp);
		// Inside, the target fills the container, and the badge added after it draws on top.
		container.addView(target, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		container.addView(this);
		parent.invalidate();
	}

	/** One of the POSITION_ constants. */
	public void setBadgePosition(int layoutPosition) {
		mBadgePosition = layoutPosition;
	}

	/** Distance in pixels from the corner edges. */
	public void setBadgeMargin(int badgeMargin) {
		mBadgeMargin = badgeMargin;
	}

	public void show(boolean animate) {
		// The red background is made once, at the first show; a background the caller set earlier
		// is kept.
		if (getBackground() == null) {
			// The corner radius is 8 dp; at density 2.0 all eight radii (x and y for four corners)
			// are 16 px.
			float r = 8 * getResources().getDisplayMetrics().density;
			ShapeDrawable drawable = new ShapeDrawable(new RoundRectShape(
					new float[] { r, r, r, r, r, r, r, r }, null, null));
			drawable.getPaint().setColor(Color.RED);
			setBackgroundDrawable(drawable);
		}
		applyLayoutParams();
		setVisibility(View.VISIBLE);
		if (animate) {
			startAnimation(fade(0, 1));
		}
		mIsShown = true;
	}

	public void hide() {
		hide(false);
	}

	public void hide(boolean animate) {
		setVisibility(View.GONE);
		// Fades out only from a shown state, so hiding an already hidden badge never animates.
		if (animate && mIsShown) {
			startAnimation(fade(1, 0));
		}
		mIsShown = false;
	}

	/** Whether show() was called after the last hide(). */
	@Override
	public boolean isShown() {
		return mIsShown;
	}

	private Animation fade(float from, float to) {
		Animation animation = new AlphaAnimation(from, to);
		animation.setDuration(ANIMATION_DURATION);
		return animation;
	}

	private void applyLayoutParams() {
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		// Any value that is not a POSITION_ constant falls to the default, top-right; center
		// ignores the margin.
		switch (mBadgePosition) {
		case POSITION_TOP_LEFT:
			lp.gravity = Gravity.LEFT | Gravity.TOP;
			lp.setMargins(mBadgeMargin, mBadgeMargin, 0, 0);
			break;
		case POSITION_BOTTOM_LEFT:
			lp.gravity = Gravity.LEFT | Gravity.BOTTOM;
			lp.setMargins(mBadgeMargin, 0, 0, mBadgeMargin);
			break;
		case POSITION_BOTTOM_RIGHT:
			lp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
			lp.setMargins(0, 0, mBadgeMargin, mBadgeMargin);
			break;
		case POSITION_CENTER:
			lp.gravity = Gravity.CENTER;
			break;
		default:
			lp.gravity = Gravity.RIGHT | Gravity.TOP;
			lp.setMargins(0, mBadgeMargin, mBadgeMargin, 0);
			break;
		}
		setLayoutParams(lp);
	}
}
