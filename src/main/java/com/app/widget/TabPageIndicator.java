/*
 * Builds one text tab per ViewPager page and keeps the selected tab in step with the pager in both
 * directions. setViewPager makes this view the pager's page-change listener and builds the tabs.
 * Page events return through onPageSelected, which marks the tab and scrolls to it, and each event
 * is passed on to the listener given to setOnPageChangeListener. A tab tap moves the pager, which
 * then reports the page back. setViewPager must come before setCurrentItem or
 * notifyDataSetChanged.
 */
package com.app.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.R;

/**
 * A row of tabs, one per page title of a ViewPager's adapter; the selected tab follows the pager
 * and a tap on a tab selects its page. Tabs take the theme's vpiTabPageIndicatorStyle.
 */
public class TabPageIndicator extends HorizontalScrollView implements PageIndicator {
	private final LinearLayout mTabLayout;
	private ViewPager mViewPager;
	/**
	 * This view takes the pager's own listener slot, so outside code registers here and receives
	 * every event second-hand.
	 */
	private ViewPager.OnPageChangeListener mListener;
	private int mSelectedTabIndex;

	private final View.OnClickListener mTabClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			TabView tabView = (TabView) view;
			mViewPager.setCurrentItem(tabView.mIndex);
		}
	};

	public TabPageIndicator(Context context) {
		this(context, null);
	}

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		mTabLayout = new LinearLayout(context);
		addView(mTabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// With a fixed width the tabs share it; otherwise they scroll.
		setFillViewport(MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	private void animateToTab(final int position) {
		final View tabView = mTabLayout.getChildAt(position);
		if (tabView == null) {
			return;
		}
		post(new Runnable() {
			@Override
			public void run() {
				// Posted so the tab has been laid out before its position is read; the offset
				// centres it. For example, tab left 300, tab width 100 and view width 400 give 300
				// − 150 = 150.
				smoothScrollTo(tabView.getLeft() - (getWidth() - tabView.getWidth()) / 2, 0);
			}
		});
	}

	private void addTab(int index, CharSequence text, int iconResId) {
		TabView tabView = new TabView(getContext());
		tabView.mIndex = index;
		tabView.setFocusable(true);
		tabView.setOnClickListener(mTabClickListener);
		tabView.setText(text);
		if (iconResId != 0) {
			tabView.setCompoundDrawablesWithIntrinsicBounds(iconResId, 0, 0, 0);
		}
		// Width 0 with weight 1 splits a fixed width evenly among the tabs.
		mTabLayout.addView(tabView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (mListener != null) {
			mListener.onPageScrollStateChanged(state);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (mListener != null) {
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		setCurrentItem(position);
		if (mListener != null) {
			mListener.onPageSelected(position);
		}
	}

	@Override
	public void setViewPager(ViewPager view) {
		if (mViewPager == view) {
			return;
		}
		if (mViewPager != null) {
			// Unhooks the old pager so its events no longer reach this view.
			mViewPager.setOnPageChangeListener(null);
		}
		// Checked before anything is bound, because notifyDataSetChanged reads the adapter's count
		// and titles.
		if (view.getAdapter() == null) {
			throw new IllegalStateException("ViewPager does not have adapter instance.");
		}
		mViewPager = view;
		view.setOnPageChangeListener(this);
		notifyDataSetChanged();
	}

	@Override
	public void setViewPager(ViewPager view, int initialPosition) {
		setViewPager(view);
		setCurrentItem(initialPosition);
	}

	@Override
	public void notifyDataSetChanged() {
		mTabLayout.removeAllViews();
		PagerAdapter adapter = mViewPager.getAdapter();
		// Icons appear only when the adapter also implements IconPagerAdapter; otherwise 0 tells
		// addTab to show no icon.
		IconPagerAdapter iconAdapter = adapter instanceof IconPagerAdapter ? (IconPagerAdapter) adapter : null;
		int count = adapter.getCount();
		for (int i = 0; i < count; i++) {
			CharSequence title = adapter.getPageTitle(i);
			addTab(i, title != null ? title : "", iconAdapter != null ? iconAdapter.getIconResId(i) : 0);
		}
		// Clamps a selection left over from a longer list; for example, index 4 with 3 pages
		// becomes 2, and with no pages it becomes 0.
		if (mSelectedTabIndex > count - 1) {
			mSelectedTabIndex = Math.max(count - 1, 0);
		}
		setCurrentItem(mSelectedTabIndex);
		requestLayout();
	}

	@Override
	public void setCurrentItem(int item) {
		if (mViewPager == null) {
			throw new IllegalStateException("ViewPager has not been bound.");
		}
		mSelectedTabIndex = item;
		mViewPager.setCurrentItem(item);
		int tabCount = mTabLayout.getChildCount();
		for (int i = 0; i < tabCount; i++) {
			View child = mTabLayout.getChildAt(i);
			// Only the matching tab is marked and scrolled to; an index with no tab leaves every
			// tab unmarked.
			boolean isSelected = (i == item);
			child.setSelected(isSelected);
			if (isSelected) {
				animateToTab(item);
			}
		}
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	/** One tab; remembers its page index. */
	private class TabView extends TextView {
		private int mIndex;

		public TabView(Context context) {
			super(context, null, R.attr.vpiTabPageIndicatorStyle);
			setGravity(Gravity.CENTER);
		}
	}
}
