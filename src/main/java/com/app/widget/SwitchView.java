package com.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.app.R;

/**
 * An on/off switch: a pink track when on, a gray one when off, with a dot at the matching end. A
 * tap flips it and reports the new state (true = on) to the listener; setSwitchStatus does not
 * report.
 */
public class SwitchView extends View {

	public interface OnSwitchChangeListener {
		/** Called after a tap with the new state; true means switched on. */
		public void onSwitchChanged(boolean isClose);
	}

	private boolean mIsOn;
	private OnSwitchChangeListener mListener;
	private Drawable mOnBg;
	private Drawable mOffBg;
	private Drawable mDot;

	public SwitchView(Context context) {
		this(context, null);
	}

	public SwitchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mOnBg = getResources().getDrawable(R.drawable.switchbg_pink);
		mOffBg = getResources().getDrawable(R.drawable.switchbg_gray);
		mDot = getResources().getDrawable(R.drawable.switchbg_dot);
		setClickable(true);
	}

	public void setOnSwitchChangeListener(OnSwitchChangeListener listener) {
		mListener = listener;
	}

	/** Sets the state without calling the listener. */
	public void setSwitchStatus(boolean isOn) {
		mIsOn = isOn;
		invalidate();
	}

	@Override
	public boolean performClick() {
		mIsOn = !mIsOn;
		invalidate();
		if (mListener != null) {
			mListener.onSwitchChanged(mIsOn);
		}
		return super.performClick();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		int w = mOffBg.getIntrinsicWidth() > 0 ? mOffBg.getIntrinsicWidth() : (int) (50 * density);
		int h = mOffBg.getIntrinsicHeight() > 0 ? mOffBg.getIntrinsicHeight() : (int) (28 * density);
		setMeasuredDimension(resolveSize(w + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(h + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int left = getPaddingLeft();
		int top = getPaddingTop();
		int right = getWidth() - getPaddingRight();
		int bottom = getHeight() - getPaddingBottom();
		Drawable bg = mIsOn ? mOnBg : mOffBg;
		bg.setBounds(left, top, right, bottom);
		bg.draw(canvas);

		int height = bottom - top;
		int dotW = mDot.getIntrinsicWidth() > 0 ? Math.min(mDot.getIntrinsicWidth(), right - left) : height;
		int dotH = mDot.getIntrinsicHeight() > 0 ? Math.min(mDot.getIntrinsicHeight(), height) : height;
		int dotLeft = mIsOn ? right - dotW : left;
		int dotTop = top + (height - dotH) / 2;
		mDot.setBounds(dotLeft, dotTop, dotLeft + dotW, dotTop + dotH);
		mDot.draw(canvas);
	}
}
