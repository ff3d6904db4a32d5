/*
 * Pages through an adapter by horizontal swipes while keeping only the current item's view and up
 * to one neighbour on each side as children. The children are in the same left-to-right order as
 * mLoadedViews, so the current page sits at scroll x = buffer index × width. A drag claimed by
 * onInterceptTouchEvent moves the scroll in onTouchEvent. On release, snapToScreen records the
 * target in mNextScreen and starts the Scroller. computeScroll runs the animation and, once it
 * ends, postViewSwitched shifts the buffer, recycles the far view, loads the new neighbour and
 * notifies the indicator and listener. setSelection and adapter data changes rebuild the buffer
 * from scratch through resetFocus.
 */
package com.app.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Scroller;

import java.util.LinkedList;

/**
 * A horizontally swiped pager over an adapter, one full-width view per item. It keeps the views of
 * the current item and its neighbours, tells its FlowIndicator about scrolling and reports each
 * page change to the indicator and the ViewSwitchListener.
 */
public class ViewFlow extends AdapterView<Adapter> {
	/**
	 * Speed in pixels per second (onTouchEvent computes velocity in units of 1000 ms) above which
	 * a release turns the page toward the fling instead of snapping to the nearest page.
	 */
	private static final int SNAP_VELOCITY = 1000;
	private static final int INVALID_SCREEN = -1;
	private static final int TOUCH_STATE_REST = 0;
	private static final int TOUCH_STATE_SCROLLING = 1;
	/** Views kept on each side of the current one. */
	private static final int SIDE_BUFFER = 1;

	/** Receives the view and adapter position shown after each page change. */
	public interface ViewSwitchListener {
		void onSwitched(View view, int position);
	}

	/**
	 * Views of the current item and its loaded neighbours, in adapter order; mCurrentBufferIndex
	 * points at the current one here, and the children are kept in this same order.
	 */
	private final LinkedList<View> mLoadedViews = new LinkedList<View>();
	/**
	 * Views taken out of layout and queued for reuse; makeAndAddView hands the oldest back to the
	 * adapter as convertView.
	 */
	private final LinkedList<View> mRecycledViews = new LinkedList<View>();
	private Adapter mAdapter;
	private AdapterDataSetObserver mDataSetObserver;
	private FlowIndicator mIndicator;
	private ViewSwitchListener mViewSwitchListener;
	private Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	private int mTouchSlop;
	private int mMaximumVelocity;
	/**
	 * Becomes TOUCH_STATE_SCROLLING while this view owns a horizontal drag or has caught a running
	 * snap; both touch handlers set it back to rest on up or cancel.
	 */
	private int mTouchState = TOUCH_STATE_REST;
	private float mLastMotionX;
	private float mLastMotionY;
	private int mCurrentBufferIndex;
	private int mCurrentAdapterIndex;
	/**
	 * Buffer index that the running snap animation heads for. computeScroll consumes it once the
	 * Scroller finishes, and setSelection or a data change clears it so a stale target is never
	 * applied to rebuilt views.
	 */
	private int mNextScreen = INVALID_SCREEN;

	public ViewFlow(Context context) {
		super(context);
		init();
	}

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		mScroller = new Scroller(getContext());
		ViewConfiguration configuration = ViewConfiguration.get(getContext());
		mTouchSlop = configuration.getScaledTouchSlop();
		mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
	}

	@Override
	public Adapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(Adapter adapter) {
		setAdapter(adapter, 0);
	}

	/** Binds the adapter and shows initialPosition (clamped to the items). */
	public void setAdapter(Adapter adapter, int initialPosition) {
		// Unregisters from the previous adapter first, so its later changes no longer rebuild this
		// view.
		if (mAdapter != null && mDataSetObserver != null) {
			mAdapter.unregisterDataSetObserver(mDataSetObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mDataSetObserver = new AdapterDataSetObserver();
			mAdapter.registerDataSetObserver(mDataSetObserver);
		}
		// With no items the children are dropped and nothing is reported; mCurrentAdapterIndex
		// keeps its last value.
		if (mAdapter == null || mAdapter.getCount() == 0) {
			recycleAll();
			return;
		}
		setSelection(initialPosition);
	}

	/** Sets the indicator and binds it to this flow. */
	public void setFlowIndicator(FlowIndicator flowIndicator) {
		mIndicator = flowIndicator;
		mIndicator.setViewFlow(this);
	}

	public void setOnViewSwitchListener(ViewSwitchListener listener) {
		mViewSwitchListener = listener;
	}

	/** Number of adapter items. */
	public int getViewsCount() {
		return mAdapter != null ? mAdapter.getCount() : 0;
	}

	@Override
	public int getSelectedItemPosition() {
		return mCurrentAdapterIndex;
	}

	@Override
	public View getSelectedView() {
		return mCurrentBufferIndex < mLoadedViews.size() ? mLoadedViews.get(mCurrentBufferIndex) : null;
	}

	/** Shows the item at position, clamped to the items, and reports the switch. */
	@Override
	public void setSelection(int position) {
		// Cancels any pending snap before rebuilding; otherwise computeScroll would later apply
		// the old target's direction to the new buffer.
		mNextScreen = INVALID_SCREEN;
		mScroller.forceFinished(true);
		if (mAdapter == null || mAdapter.getCount() == 0) {
			return;
		}
		// The indicator and listener are told even when position equals the current item.
		resetFocus(position);
		View current = getSelectedView();
		if (mIndicator != null) {
			mIndicator.onSwitched(current, mCurrentAdapterIndex);
		}
		if (mViewSwitchListener != null) {
			mViewSwitchListener.onSwitched(current, mCurrentAdapterIndex);
		}
	}

	/** Rebuilds the loaded views around position. */
	private void resetFocus(int position) {
		recycleAll();
		int count = mAdapter.getCount();
		if (count == 0) {
			return;
		}
		// E.g. count 5 and position 7: clamped to 4, so start 3 and end 4 load two views, and the
		// current one is at buffer index 1.
		position = Math.max(0, Math.min(position, count - 1));
		int start = Math.max(0, position - SIDE_BUFFER);
		int end = Math.min(count - 1, position + SIDE_BUFFER);
		for (int i = start; i <= end; i++) {
			mLoadedViews.addLast(makeAndAddView(i, true));
		}
		mCurrentAdapterIndex = position;
		mCurrentBufferIndex = position - start;
		requestLayout();
		// getWidth() is 0 before the first layout; onLayout repeats this scroll once the width is
		// known.
		scrollTo(mCurrentBufferIndex * getWidth(), 0);
	}

	private void recycleAll() {
		for (View view : mLoadedViews) {
			mRecycledViews.add(view);
		}
		mLoadedViews.clear();
		removeAllViewsInLayout();
		invalidate();
	}

	private void recycleView(View view) {
		mRecycledViews.add(view);
		removeViewInLayout(view);
	}

	private View makeAndAddView(int position, boolean addToEnd) {
		// Recycled views are queued at the end and taken from the front, so the oldest is reused
		// first.
		View convertView = mRecycledViews.isEmpty() ? null : mRecycledViews.removeFirst();
		View child = mAdapter.getView(position, convertView, this);
		LayoutParams lp = child.getLayoutParams();
		if (lp == null) {
			lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		}
		// -1 appends and 0 prepends, keeping child order equal to mLoadedViews so onLayout puts
		// each view in its buffer slot.
		addViewInLayout(child, addToEnd ? -1 : 0, lp, true);
		return child;
	}

	/** Moves the loaded views one item in direction (1 = next, -1 = previous) and reports it. */
	private void postViewSwitched(int direction) {
		// A snap back to the current page gives 0, and nothing changes.
		if (direction == 0) {
			return;
		}
		int count = mAdapter.getCount();
		if (direction > 0) {
			mCurrentAdapterIndex++;
			mCurrentBufferIndex++;
			// Forward with count 5 from item 1 (views 0,1,2, buffer 1): item 2 exceeds
			// SIDE_BUFFER, so view 0 is dropped and buffer goes back to 1, then view 3 is added,
			// giving 1,2,3.
			if (mCurrentAdapterIndex > SIDE_BUFFER) {
				recycleView(mLoadedViews.removeFirst());
				mCurrentBufferIndex--;
			}
			int newPosition = mCurrentAdapterIndex + SIDE_BUFFER;
			if (newPosition < count) {
				mLoadedViews.addLast(makeAndAddView(newPosition, true));
			}
		} else {
			mCurrentAdapterIndex--;
			mCurrentBufferIndex--;
			// Backward with count 5 from item 2 (views 1,2,3): item 1 has 3 items after it, so
			// view 3 is dropped, then view 0 is prepended and the buffer index returns to 1.
			if (count - 1 - mCurrentAdapterIndex > SIDE_BUFFER) {
				recycleView(mLoadedViews.removeLast());
			}
			int newPosition = mCurrentAdapterIndex - SIDE_BUFFER;
			if (newPosition > -1) {
				mLoadedViews.addFirst(makeAndAddView(newPosition, false));
				mCurrentBufferIndex++;
			}
		}
		requestLayout();
		// The current view's buffer slot changed, so the scroll is re-aligned to it and the shift
		// does not show on screen.
		scrollTo(mCurrentBufferIndex * getWidth(), 0);
		View current = getSelectedView();
		if (mIndicator != null) {
			mIndicator.onSwitched(current, mCurrentAdapterIndex);
		}
		if (mViewSwitchListener != null) {
			mViewSwitchListener.onSwitched(current, mCurrentAdapterIndex);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int maxChildHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(childWidthSpec, heightMeasureSpec);
			maxChildHeight = Math.max(maxChildHeight, child.getMeasuredHeight());
		}
		// An EXACTLY height is used as given; otherwise the height is that of the tallest loaded
		// child.
		setMeasuredDimension(width, heightMode == MeasureSpec.EXACTLY ? height : maxChildHeight);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int childLeft = 0;
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != View.GONE) {
				child.layout(childLeft, 0, childLeft + width, child.getMeasuredHeight());
				childLeft += width;
			}
		}
		// Only at rest, so a relayout during a drag or snap does not make the scroll jump; this
		// also applies the scroll resetFocus set while the width was 0.
		if (mScroller.isFinished() && mTouchState == TOUCH_STATE_REST) {
			scrollTo(mCurrentBufferIndex * width, 0);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		// Once a drag is claimed, further moves go straight to onTouchEvent without being
		// re-checked.
		if (action == MotionEvent.ACTION_MOVE && mTouchState != TOUCH_STATE_REST) {
			return true;
		}
		float x = ev.getX();
		float y = ev.getY();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionX = x;
			mLastMotionY = y;
			// A touch during a running snap is claimed at once, so the finger catches the moving
			// page.
			mTouchState = mScroller.isFinished() ? TOUCH_STATE_REST : TOUCH_STATE_SCROLLING;
			break;
		case MotionEvent.ACTION_MOVE:
			int xDiff = (int) Math.abs(x - mLastMotionX);
			int yDiff = (int) Math.abs(y - mLastMotionY);
			// Only a mostly horizontal move past the touch slop is taken from the children;
			// vertical ones stay with them.
			if (xDiff > mTouchSlop && xDiff > yDiff) {
				mTouchState = TOUCH_STATE_SCROLLING;
				mLastMotionX = x;
			}
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			mTouchState = TOUCH_STATE_REST;
			break;
		}
		return mTouchState != TOUCH_STATE_REST;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (getChildCount() == 0) {
			return false;
		}
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
		float x = ev.getX();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!mScroller.isFinished()) {
				mScroller.abortAnimation();
			}
			mLastMotionX = x;
			mTouchState = TOUCH_STATE_SCROLLING;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mTouchState == TOUCH_STATE_REST && Math.abs(x - mLastMotionX) > mTouchSlop) {
				mTouchState = TOUCH_STATE_SCROLLING;
			}
			if (mTouchState == TOUCH_STATE_SCROLLING) {
				// A finger moving left gives a positive delta, which scrolls toward the next page.
				// The result is clamped to the loaded children: e.g. 3 children at width 1080
				// allow 0 to 2160.
				int deltaX = (int) (mLastMotionX - x);
				mLastMotionX = x;
				int maxScroll = (getChildCount() - 1) * getWidth();
				int newX = Math.max(0, Math.min(maxScroll, getScrollX() + deltaX));
				scrollTo(newX, 0);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mTouchState == TOUCH_STATE_SCROLLING) {
				mVelocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
				int velocityX = (int) mVelocityTracker.getXVelocity();
				// Positive velocity is a rightward fling, which reveals the previous page; either
				// direction needs a loaded view on that side.
				if (velocityX > SNAP_VELOCITY && mCurrentBufferIndex > 0) {
					snapToScreen(mCurrentBufferIndex - 1);
				} else if (velocityX < -SNAP_VELOCITY && mCurrentBufferIndex < getChildCount() - 1) {
					snapToScreen(mCurrentBufferIndex + 1);
				} else {
					snapToDestination();
				}
			}
			releaseVelocityTracker();
			mTouchState = TOUCH_STATE_REST;
			break;
		case MotionEvent.ACTION_CANCEL:
			snapToDestination();
			releaseVelocityTracker();
			mTouchState = TOUCH_STATE_REST;
			break;
		}
		return true;
	}

	private void releaseVelocityTracker() {
		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}

	private void snapToDestination() {
		int width = getWidth();
		if (width == 0) {
			return;
		}
		// Rounds to the nearest page: at width 1080, scroll 1700 gives (1700+540)/1080 = 2 and
		// scroll 1500 gives 1.
		snapToScreen((getScrollX() + width / 2) / width);
	}

	private void snapToScreen(int whichScreen) {
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		mNextScreen = whichScreen;
		int delta = whichScreen * getWidth() - getScrollX();
		// Takes 2 ms per pixel, e.g. 1080 ms for the 540 px of half a page at width 1080.
		mScroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 2);
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			// Asks for another frame so computeScroll keeps being called until the Scroller
			// finishes.
			postInvalidate();
		} else if (mNextScreen != INVALID_SCREEN) {
			int direction = mNextScreen - mCurrentBufferIndex;
			// Cleared before the switch so that it happens once, because postViewSwitched's scroll
			// and layout requests lead to computeScroll running again.
			mNextScreen = INVALID_SCREEN;
			postViewSwitched(direction);
		}
	}

	@Override
	protected void onScrollChanged(int h, int v, int oldh, int oldv) {
		super.onScrollChanged(h, v, oldh, oldv);
		if (mIndicator != null) {
			// The indicator gets the scroll as if every item were laid out side by side.
			int offset = (mCurrentAdapterIndex - mCurrentBufferIndex) * getWidth();
			// E.g. adapter index 3 at buffer index 1 and width 1080 give offset 2160, so scroll x
			// 1080 reaches the indicator as 3240, item 3's slot.
			mIndicator.onScrolled(h + offset, v, oldh + offset, oldv);
		}
	}

	/** Rebuilds the views around the current item when the adapter's data changes. */
	private class AdapterDataSetObserver extends DataSetObserver {
		@Override
		public void onChanged() {
			mNextScreen = INVALID_SCREEN;
			mScroller.forceFinished(true);
			// resetFocus clamps the old position to the new count; if the adapter emptied, it only
			// drops the views and reports nothing.
			resetFocus(mCurrentAdapterIndex);
		}

		@Override
		public void onInvalidated() {
		}
	}
}
