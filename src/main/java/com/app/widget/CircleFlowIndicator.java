/*
 * An indicator that a ViewFlow drives through the FlowIndicator callbacks. setViewFlow gives it
 * the page count source, onScrolled passes the horizontal scroll offset, and onDraw turns that
 * offset into a position between dots. Each scroll makes the view visible and restarts the hide
 * timer when fadeOut is positive. onMeasure sizes the view to fit all dots in one row.
 */
package com.app.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.app.R;

/**
 * Draws one dot per page of a ViewFlow, with the active dot following the scroll. Attributes
 * (CircleFlowIndicator styleable): activeColor, inactiveColor, radius, fadeOut (ms before the
 * dots hide after scrolling stops, 0 = never), activeType and inactiveType (stroke = 0, fill = 1).
 */
public class CircleFlowIndicator extends View implements FlowIndicator {
	/**
	 * These are the values read for activeType and inactiveType; by default the active dot is
	 * filled and the inactive ones are outlined.
	 */
	private static final int STYLE_STROKE = 0;
	private static final int STYLE_FILL = 1;

	private final Paint mPaintInactive = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPaintActive = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float mRadius;
	private int mFadeOutTime;
	private ViewFlow mViewFlow;
	/**
	 * The last horizontal scroll of the flow in pixels; divided by mFlowWidth, it gives the
	 * fractional page.
	 */
	private int mCurrentScroll;
	private int mFlowWidth;
	private final Runnable mHideRunnable = new Runnable() {
		@Override
		public void run() {
			setVisibility(View.INVISIBLE);
		}
	};

	public CircleFlowIndicator(Context context) {
		this(context, null);
	}

	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleFlowIndicator);
		int activeType = a.getInt(R.styleable.CircleFlowIndicator_activeType, STYLE_FILL);
		int activeColor = a.getColor(R.styleable.CircleFlowIndicator_activeColor, 0xFFFFFFFF);
		int inactiveType = a.getInt(R.styleable.CircleFlowIndicator_inactiveType, STYLE_STROKE);
		int inactiveColor = a.getColor(R.styleable.CircleFlowIndicator_inactiveColor, 0x44FFFFFF);
		mRadius = a.getDimension(R.styleable.CircleFlowIndicator_radius,
				4 * getResources().getDisplayMetrics().density);
		mFadeOutTime = a.getInt(R.styleable.CircleFlowIndicator_fadeOut, 0);
		a.recycle();
		// An unknown type value gives a filled active dot and an outlined inactive dot, because
		// each check names only its non-default style.
		mPaintActive.setStyle(activeType == STYLE_STROKE ? Paint.Style.STROKE : Paint.Style.FILL);
		mPaintActive.setColor(activeColor);
		mPaintInactive.setStyle(inactiveType == STYLE_FILL ? Paint.Style.FILL : Paint.Style.STROKE);
		mPaintInactive.setColor(inactiveColor);
	}

	@Override
	public void setViewFlow(ViewFlow view) {
		mViewFlow = view;
		// Width can still be 0 if the flow is not laid out yet; onScrolled reads it again on every
		// scroll.
		mFlowWidth = view.getWidth();
		resetFadeOut();
		requestLayout();
		invalidate();
	}

	@Override
	public void onScrolled(int h, int v, int oldh, int oldv) {
		setVisibility(View.VISIBLE);
		resetFadeOut();
		// Only the horizontal offset is used; the vertical arguments are ignored.
		mCurrentScroll = h;
		mFlowWidth = mViewFlow != null ? mViewFlow.getWidth() : 0;
		invalidate();
	}

	@Override
	public void onSwitched(View view, int position) {
		invalidate();
	}

	private void resetFadeOut() {
		// Removing the pending hide first leaves only one queued, so the dots stay visible for the
		// full fadeOut after the last scroll.
		removeCallbacks(mHideRunnable);
		if (mFadeOutTime > 0) {
			postDelayed(mHideRunnable, mFadeOutTime);
		}
	}

	private int getCount() {
		return mViewFlow != null ? mViewFlow.getViewsCount() : 0;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = getCount();
		// The width is count dots of diameter 2r plus count−1 gaps of r, plus 1 px for rounding.
		// For example, 3 dots at r=8 give 48+16+1=65 px plus padding.
		int width = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * mRadius
				+ Math.max(count - 1, 0) * mRadius + 1);
		int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * mRadius + 1);
		// resolveSize uses an EXACTLY spec as given and caps the wanted size at an AT_MOST limit.
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getCount();
		if (count == 0) {
			return;
		}
		// Dot centres sit one diameter plus one radius-sized gap apart.
		float separation = 3 * mRadius;
		float needed = count * 2 * mRadius + (count - 1) * mRadius;
		float space = getWidth() - getPaddingLeft() - getPaddingRight();
		// The dots are centred in the content width, or start at the left padding when they don't
		// fit. For example, width 100 with no padding and 3 dots at r=8 gives needed=64,
		// left=18+8=26, and centres at 26, 50 and 74.
		float left = getPaddingLeft() + Math.max(0, (space - needed) / 2) + mRadius;
		float cy = getPaddingTop() + mRadius;
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(left + i * separation, cy, mRadius, mPaintInactive);
		}
		float cx = 0;
		if (mFlowWidth != 0) {
			// One flow width of scroll moves the active dot one separation. For example, scroll
			// 150 at width 300 with r=8 puts it 12 px along, halfway between the first two dots.
			cx = mCurrentScroll * separation / mFlowWidth;
		}
		// The position is clamped so overscroll before the first page or past the last keeps the
		// active dot on an end circle.
		cx = Math.max(0, Math.min(cx, (count - 1) * separation));
		canvas.drawCircle(left + cx, cy, mRadius, mPaintActive);
	}
}
