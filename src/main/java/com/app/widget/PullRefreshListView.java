package com.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

import com.app.R;

/**
 * A ListView with a pull-to-refresh header and a load-more footer. Pulling the header past its
 * height and letting go (or startRefresh) calls the listener's onRefresh; pulling the footer up
 * past a threshold (or tapping it) calls onLoadMore. The caller ends both with stopRefresh and
 * stopLoadMore, or loadMoreFailed.
 */
public class PullRefreshListView extends ListView implements AbsListView.OnScrollListener {

	/** Receives the refresh and load-more requests. */
	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}

	private static final int STATE_NORMAL = 0;
	private static final int STATE_READY = 1;
	private static final int STATE_LOADING = 2;
	private static final int STATE_FAILED = 3;

	private static final int SCROLLBACK_HEADER = 0;
	private static final int SCROLLBACK_FOOTER = 1;
	private static final int SCROLL_DURATION = 400;
	/** Pixels the footer must be pulled up to load more. */
	private static final int PULL_LOAD_MORE_DELTA = 50;
	/** Finger travel per pixel of header or footer growth. */
	private static final float OFFSET_RADIO = 1.8f;

	private float mLastY = -1;
	private Scroller mScroller;
	private int mScrollBack;
	private OnScrollListener mScrollListener;
	private IXListViewListener mListViewListener;
	private int mTotalItemCount;

	private View mHeaderView;
	private View mHeaderContent;
	private TextView mHeaderHintText;
	private TextView mHeaderTime;
	private ImageView mHeaderArrow;
	private ProgressBar mHeaderProgress;
	private int mHeaderViewHeight;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;

	private LinearLayout mFooterLayout;
	private View mFooterView;
	private TextView mFooterHintText;
	private ImageView mFooterArrow;
	private ProgressBar mFooterProgress;
	private int mFooterState = STATE_NORMAL;
	private boolean mEnablePullLoad;
	private boolean mPullLoading;
	/** False makes the footer a tap-only "load more" button. */
	private boolean mPullLoadByPull = true;
	private String mLoadMoreText;
	private boolean mIsFooterReady = false;

	public PullRefreshListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public PullRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	public PullRefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		mScroller = new Scroller(context);
		super.setOnScrollListener(this);
		LayoutInflater inflater = LayoutInflater.from(context);

		// The header row is a bottom-aligned box whose height grows with the pull.
		LinearLayout headerLayout = new LinearLayout(context);
		headerLayout.setGravity(Gravity.BOTTOM);
		mHeaderView = inflater.inflate(R.layout.pull_refresh_header, headerLayout, false);
		headerLayout.addView(mHeaderView, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 0));
		mHeaderContent = mHeaderView.findViewById(R.id.header_content);
		mHeaderHintText = (TextView) mHeaderView.findViewById(R.id.header_hint_text);
		mHeaderTime = (TextView) mHeaderView.findViewById(R.id.header_hint_time);
		mHeaderArrow = (ImageView) mHeaderView.findViewById(R.id.header_arrow);
		mHeaderProgress = (ProgressBar) mHeaderView.findViewById(R.id.header_progressbar);
		mHeaderViewHeight = getResources().getDimensionPixelSize(R.dimen.header_height);
		addHeaderView(headerLayout, null, false);
		setHeaderState(STATE_NORMAL);

		// The footer row grows by its bottom padding while pulled up.
		mFooterLayout = new LinearLayout(context);
		mFooterView = inflater.inflate(R.layout.pull_refresh_footer, mFooterLayout, false);
		mFooterLayout.addView(mFooterView, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		mFooterHintText = (TextView) mFooterView.findViewById(R.id.footer_hint_text);
		mFooterArrow = (ImageView) mFooterView.findViewById(R.id.footer_arrow);
		mFooterProgress = (ProgressBar) mFooterView.findViewById(R.id.footer_progressbar);
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mEnablePullLoad && !mPullLoading) {
					startLoadMore();
				}
			}
		});
		mFooterView.setVisibility(View.GONE);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The footer goes last, once.
		if (!mIsFooterReady) {
			mIsFooterReady = true;
			addFooterView(mFooterLayout, null, false);
		}
		super.setAdapter(adapter);
	}

	/** Turns pull-to-refresh on or off; off hides the header content. */
	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		mHeaderContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}

	/** Shows (true) or hides the load-more footer. */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (!enable) {
			mPullLoading = false;
			mFooterView.setVisibility(View.GONE);
		} else {
			mPullLoading = false;
			mFooterView.setVisibility(View.VISIBLE);
			setFooterState(STATE_NORMAL);
		}
	}

	/** True: pulling the footer up loads more; false: only a tap on the footer does. */
	public void setPullLoadFooterView(boolean pullToLoad) {
		mPullLoadByPull = pullToLoad;
		setFooterState(mFooterState);
	}

	/** Text of the footer in its normal state. */
	public void setLoadMoreText(String text) {
		mLoadMoreText = text;
		setFooterState(mFooterState);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListViewListener = listener;
	}

	/** Text of the last refresh time in the header. */
	public void setRefreshTime(String time) {
		mHeaderTime.setText(time);
	}

	/**
	 * Shows the refreshing header and calls onRefresh. A non-empty time replaces the header's
	 * refresh time.
	 */
	public void startRefresh(String time) {
		if (time != null && time.length() > 0) {
			setRefreshTime(time);
		}
		mScroller.forceFinished(true);
		mPullRefreshing = true;
		setHeaderState(STATE_LOADING);
		setHeaderVisibleHeight(mHeaderViewHeight);
		setSelection(0);
		if (mListViewListener != null) {
			mListViewListener.onRefresh();
		}
	}

	/** Ends a refresh and folds the header away. */
	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			setHeaderState(STATE_NORMAL);
			resetHeaderHeight();
		}
	}

	/** Ends a load-more; the footer goes back to normal. */
	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			setFooterState(STATE_NORMAL);
		}
	}

	/** Ends a refresh or load-more that failed; the footer shows the failure and a tap retries. */
	public void loadMoreFailed() {
		stopRefresh();
		mPullLoading = false;
		setFooterState(STATE_FAILED);
	}

	/** Scrolls the header back to its resting height: hidden, or full while refreshing. */
	public void resetHeaderHeight() {
		int height = getHeaderVisibleHeight();
		if (height == 0) {
			return;
		}
		if (mPullRefreshing && height <= mHeaderViewHeight) {
			return;
		}
		int finalHeight = 0;
		if (mPullRefreshing && height > mHeaderViewHeight) {
			finalHeight = mHeaderViewHeight;
		}
		mScrollBack = SCROLLBACK_HEADER;
		mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
		invalidate();
	}

	private void resetFooterHeight() {
		int bottomPadding = mFooterLayout.getPaddingBottom();
		if (bottomPadding > 0) {
			mScrollBack = SCROLLBACK_FOOTER;
			mScroller.startScroll(0, bottomPadding, 0, -bottomPadding, SCROLL_DURATION);
			invalidate();
		}
	}

	private void startLoadMore() {
		mPullLoading = true;
		setFooterState(STATE_LOADING);
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	private int getHeaderVisibleHeight() {
		return mHeaderView.getLayoutParams().height;
	}

	private void setHeaderVisibleHeight(int height) {
		ViewGroup.LayoutParams lp = mHeaderView.getLayoutParams();
		lp.height = Math.max(height, 0);
		mHeaderView.setLayoutParams(lp);
	}

	private void setFooterBottomPadding(int padding) {
		mFooterLayout.setPadding(0, 0, 0, Math.max(padding, 0));
	}

	private void updateHeaderHeight(float delta) {
		setHeaderVisibleHeight((int) delta + getHeaderVisibleHeight());
		if (mEnablePullRefresh && !mPullRefreshing) {
			setHeaderState(getHeaderVisibleHeight() > mHeaderViewHeight ? STATE_READY : STATE_NORMAL);
		}
		setSelection(0);
	}

	private void updateFooterHeight(float delta) {
		int height = mFooterLayout.getPaddingBottom() + (int) delta;
		if (mEnablePullLoad && !mPullLoading) {
			setFooterState(height > PULL_LOAD_MORE_DELTA ? STATE_READY : STATE_NORMAL);
		}
		setFooterBottomPadding(height);
	}

	private void setHeaderState(int state) {
		if (state == STATE_LOADING) {
			mHeaderArrow.setVisibility(View.INVISIBLE);
			mHeaderProgress.setVisibility(View.VISIBLE);
			mHeaderHintText.setText(R.string.header_hint_refresh_loading);
		} else {
			mHeaderArrow.setVisibility(View.VISIBLE);
			mHeaderProgress.setVisibility(View.INVISIBLE);
			if (state == STATE_READY) {
				mHeaderArrow.setImageResource(R.drawable.pull_refresh_arrow_up);
				mHeaderHintText.setText(R.string.header_hint_refresh_ready);
			} else {
				mHeaderArrow.setImageResource(R.drawable.pull_refresh_arrow_down);
				mHeaderHintText.setText(R.string.header_hint_refresh_normal);
			}
		}
	}

	private void setFooterState(int state) {
		mFooterState = state;
		mFooterProgress.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.GONE);
		boolean showArrow = mPullLoadByPull && (state == STATE_NORMAL || state == STATE_READY);
		mFooterArrow.setVisibility(showArrow ? View.VISIBLE : View.GONE);
		if (state == STATE_READY) {
			mFooterArrow.setImageResource(R.drawable.pull_refresh_arrow_down);
			mFooterHintText.setText(R.string.footer_hint_load_ready);
		} else if (state == STATE_FAILED) {
			mFooterHintText.setText(R.string.footer_hint_load_failed);
		} else if (state == STATE_LOADING) {
			mFooterHintText.setText(R.string.header_hint_refresh_loading);
		} else {
			mFooterArrow.setImageResource(R.drawable.pull_refresh_arrow_up);
			if (mLoadMoreText != null) {
				mFooterHintText.setText(mLoadMoreText);
			} else {
				mFooterHintText.setText(R.string.footer_hint_load_normal);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			if (mEnablePullRefresh && getFirstVisiblePosition() == 0
					&& (getHeaderVisibleHeight() > 0 || deltaY > 0)) {
				// At the top: the header follows the finger.
				updateHeaderHeight(deltaY / OFFSET_RADIO);
			} else if (mEnablePullLoad && mPullLoadByPull && getLastVisiblePosition() == mTotalItemCount - 1
					&& (mFooterLayout.getPaddingBottom() > 0 || deltaY < 0)) {
				// At the bottom: the footer follows the finger up.
				updateFooterHeight(-deltaY / OFFSET_RADIO);
			}
			break;
		default:
			mLastY = -1;
			if (getFirstVisiblePosition() == 0) {
				if (mEnablePullRefresh && !mPullRefreshing && getHeaderVisibleHeight() > mHeaderViewHeight) {
					mPullRefreshing = true;
					setHeaderState(STATE_LOADING);
					if (mListViewListener != null) {
						mListViewListener.onRefresh();
					}
				}
				resetHeaderHeight();
			}
			if (getLastVisiblePosition() == mTotalItemCount - 1) {
				if (mEnablePullLoad && mPullLoadByPull && !mPullLoading
						&& mFooterLayout.getPaddingBottom() > PULL_LOAD_MORE_DELTA) {
					startLoadMore();
				}
				resetFooterHeight();
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			if (mScrollBack == SCROLLBACK_HEADER) {
				setHeaderVisibleHeight(mScroller.getCurrY());
			} else {
				setFooterBottomPadding(mScroller.getCurrY());
			}
			postInvalidate();
		}
		super.computeScroll();
	}

	/** The caller's scroll listener; this list forwards every scroll event to it. */
	@Override
	public void setOnScrollListener(OnScrollListener l) {
		mScrollListener = l;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		mTotalItemCount = totalItemCount;
		if (mScrollListener != null) {
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}
}
