/*
 * Turns a column of numeric items vertically. The position is mCurrentItem plus mScrollingOffset,
 * a pixel shift of less than about one row. Drags reach doScroll through the GestureDetector; a
 * fling starts the Scroller, computeScroll feeds its deltas into the same doScroll, and then
 * justify animates the nearest row back to the middle. mIsFling and mIsJustifying tell
 * computeScroll which phase just ended. Every change of item goes through setCurrentItem, which
 * notifies the listeners.
 */
package com.app.widget.selecttime;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of the items of a NumericWheelAdapter: the current item sits in the middle
 * row, a drag or fling turns the wheel and it stops on an item. Cyclic wheels wrap around.
 * Drawables: wheel_bg behind, wheel_val over the middle row.
 */
public class WheelView extends View {

	/** Called when the current item changes. */
	public interface OnWheelChangedListener {
		void onChanged(WheelView wheel, int oldValue, int newValue);
	}

	/**
	 * Sets the measured height to five rows; onDraw draws three rows beyond the middle on each
	 * side so that rows sliding in during a scroll are already there.
	 */
	private static final int VISIBLE_ITEMS = 5;
	private static final int SCROLL_DURATION = 400;

	private NumericWheelAdapter mAdapter;
	private int mCurrentItem;
	private boolean mIsCyclic;
	private final Paint mItemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mValuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Drawable mCenterDrawable;
	/** Offset in pixels of the items from their resting place; positive moves them down. */
	private int mScrollingOffset;
	private final Scroller mScroller;
	/**
	 * Last Scroller y seen; computeScroll passes doScroll only the change since then.
	 */
	private int mLastScrollY;
	private boolean mIsFling;
	private boolean mIsJustifying;
	private final GestureDetector mGestureDetector;
	private final List<OnWheelChangedListener> mChangingListeners = new ArrayList<OnWheelChangedListener>();

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// A new touch stops any fling or justify animation so the finger takes over.
				mScroller.forceFinished(true);
				mIsFling = false;
				mIsJustifying = false;
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// distanceY is the old y minus the new y, so it is negated: a finger moving down
				// gives a positive delta and moves the items down.
				doScroll((int) -distanceY);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				mLastScrollY = 0;
				mIsFling = true;
				// Starts at 0 with very wide bounds so the Scroller itself never stops the fling;
				// doScroll applies the wheel's limits.
				mScroller.fling(0, 0, 0, (int) velocityY, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
				invalidate();
				return true;
			}
		});
		// Long press is off, so a finger held still and then moved keeps scrolling.
		mGestureDetector.setIsLongpressEnabled(false);
		float textSize = 18 * getResources().getDisplayMetrics().scaledDensity;
		mItemPaint.setColor(Color.GRAY);
		mItemPaint.setTextAlign(Paint.Align.CENTER);
		mItemPaint.setTextSize(textSize);
		mValuePaint.setColor(Color.BLACK);
		mValuePaint.setTextAlign(Paint.Align.CENTER);
		mValuePaint.setTextSize(textSize);
		mCenterDrawable = getResources().getDrawable(R.drawable.wheel_val);
		setBackgroundResource(R.drawable.wheel_bg);
	}

	public void setAdapter(NumericWheelAdapter adapter) {
		mAdapter = adapter;
		mScrollingOffset = 0;
		// Keeps the item inside a shorter adapter without notifying listeners, e.g. index 30 (day
		// 31) becomes 29 on a 30-item adapter.
		if (mCurrentItem >= adapter.getItemsCount()) {
			mCurrentItem = adapter.getItemsCount() - 1;
		}
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean isCyclic) {
		mIsCyclic = isCyclic;
		invalidate();
	}

	/** Text size in pixels. */
	public void setTextSize(float size) {
		mItemPaint.setTextSize(size);
		mValuePaint.setTextSize(size);
		requestLayout();
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		mChangingListeners.add(listener);
	}

	public int getCurrentItem() {
		return mCurrentItem;
	}

	/** Makes index the current item (wrapped on a cyclic wheel, else ignored outside the items). */
	public void setCurrentItem(int index) {
		if (mAdapter == null || mAdapter.getItemsCount() == 0) {
			return;
		}
		int count = mAdapter.getItemsCount();
		if (index < 0 || index >= count) {
			if (!mIsCyclic) {
				return;
			}
			// Wraps into range: with 12 items, -1 becomes ((-1 % 12) + 12) % 12 = 11 and 13
			// becomes 1.
			index = ((index % count) + count) % count;
		}
		if (index != mCurrentItem) {
			int old = mCurrentItem;
			mCurrentItem = index;
			// Listeners run before the redraw; WheelMain's listener rebuilds the day wheel from
			// here.
			for (OnWheelChangedListener listener : mChangingListeners) {
				listener.onChanged(this, old, index);
			}
			invalidate();
		}
	}

	private int getItemHeight() {
		// Rows are twice the text height, e.g. 54 px text (18 sp at scaled density 3) gives 108 px
		// rows.
		return (int) (mValuePaint.getTextSize() * 2);
	}

	private String getItemText(int index) {
		int count = mAdapter.getItemsCount();
		if (count == 0) {
			return null;
		}
		if (index < 0 || index >= count) {
			if (!mIsCyclic) {
				return null;
			}
			index = ((index % count) + count) % count;
		}
		return mAdapter.getItem(index);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float maxWidth = 0;
		if (mAdapter != null) {
			for (int i = 0; i < mAdapter.getItemsCount(); i++) {
				maxWidth = Math.max(maxWidth, mValuePaint.measureText(mAdapter.getItem(i)));
			}
		}
		// One row height is added to the widest item text as horizontal room.
		int width = (int) maxWidth + getPaddingLeft() + getPaddingRight() + getItemHeight();
		int height = getItemHeight() * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mAdapter == null) {
			return;
		}
		int itemHeight = getItemHeight();
		int centerY = getHeight() / 2;
		mCenterDrawable.setBounds(0, centerY - itemHeight / 2, getWidth(), centerY + itemHeight / 2);
		mCenterDrawable.draw(canvas);

		float centerX = getWidth() / 2f;
		Paint.FontMetrics fm = mValuePaint.getFontMetrics();
		// The ascent is negative, so this shift puts the middle of the glyphs, not the baseline,
		// on each row's y.
		float baselineShift = -(fm.ascent + fm.descent) / 2;
		int half = VISIBLE_ITEMS / 2 + 1;
		for (int i = -half; i <= half; i++) {
			String text = getItemText(mCurrentItem + i);
			if (text == null) {
				continue;
			}
			// E.g. row height 100, centre 250 and offset 30: row i = 1 is drawn around y 380.
			float y = centerY + i * itemHeight + mScrollingOffset + baselineShift;
			canvas.drawText(text, centerX, y, i == 0 ? mValuePaint : mItemPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mAdapter == null) {
			return true;
		}
		mGestureDetector.onTouchEvent(event);
		int action = event.getAction();
		// GestureDetector has already handled this up event, so a fling has set mIsFling; in that
		// case computeScroll justifies once the fling ends.
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && !mIsFling) {
			justify();
		}
		return true;
	}

	/** Moves the items by delta pixels, stepping the current item each full row. */
	private void doScroll(int delta) {
		mScrollingOffset += delta;
		int itemHeight = getItemHeight();
		// Full rows moved, truncated toward zero: with 100 px rows, offset 250 gives count 2, so
		// the item moves back by two and 50 px remain.
		int count = mScrollingOffset / itemHeight;
		int pos = mCurrentItem - count;
		int itemsCount = mAdapter.getItemsCount();
		if (!mIsCyclic) {
			if (pos < 0) {
				count = mCurrentItem;
				pos = 0;
				// On a non-cyclic wheel the items may be dragged at most half a row past the first
				// item: at item 1 with offset 250, count becomes 1 and the offset is capped at 50
				// + 100 = 150, leaving 50.
				mScrollingOffset = Math.min(mScrollingOffset, itemHeight / 2 + count * itemHeight);
			} else if (pos >= itemsCount) {
				count = mCurrentItem - itemsCount + 1;
				pos = itemsCount - 1;
				mScrollingOffset = Math.max(mScrollingOffset, -itemHeight / 2 + count * itemHeight);
			}
		}
		// Saved before setCurrentItem, because its listeners could call setAdapter, which sets the
		// offset to 0.
		int offset = mScrollingOffset;
		if (pos != mCurrentItem) {
			setCurrentItem(pos);
		}
		mScrollingOffset = offset - count * itemHeight;
		invalidate();
	}

	/** Scrolls back so the nearest item rests in the middle row. */
	private void justify() {
		int itemHeight = getItemHeight();
		int offset = mScrollingOffset;
		if (Math.abs(offset) > itemHeight / 2) {
			// More than half a row out, the neighbouring item is targeted: offset 70 with 100 px
			// rows becomes -30, so a 30 px scroll completes a row step in doScroll and ends at
			// offset 0.
			offset += offset < 0 ? itemHeight : -itemHeight;
		}
		mLastScrollY = 0;
		mIsFling = false;
		mIsJustifying = true;
		// Starts from y 0 to match the reset mLastScrollY; the scroll is -offset, which brings the
		// offset to 0 or to a full row.
		mScroller.startScroll(0, 0, 0, -offset, SCROLL_DURATION);
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			int currY = mScroller.getCurrY();
			// The Scroller gives an absolute y, so only the difference from the last frame moves
			// the wheel.
			int delta = currY - mLastScrollY;
			mLastScrollY = currY;
			if (delta != 0) {
				doScroll(delta);
			}
			postInvalidate();
		} else if (mIsFling) {
			// The fling has ended wherever it slowed down; justify then settles it on a row.
			justify();
		} else if (mIsJustifying) {
			// Drops what rounding left over once the wheel has come to rest.
			mIsJustifying = false;
			mScrollingOffset = 0;
			invalidate();
		}
	}
}
