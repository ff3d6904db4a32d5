package com.app.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * A horizontally scrolled strip of the adapter's views, starting at the left edge. It rebuilds on
 * notifyDataSetChanged, reports taps by adapter position, and like an AdapterView swaps itself
 * for its empty view while the adapter is empty.
 */
public class AlignLeftGallery extends HorizontalScrollView {

	public interface IOnItemClickListener {
		void onItemClick(int position);
	}

	private final LinearLayout mContainer;
	private BaseAdapter mAdapter;
	private View mEmptyView;
	private IOnItemClickListener mOnItemClickListener;

	private final DataSetObserver mDataSetObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			populate();
		}

		@Override
		public void onInvalidated() {
			populate();
		}
	};

	private final View.OnClickListener mItemClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mOnItemClickListener != null) {
				mOnItemClickListener.onItemClick(mContainer.indexOfChild(v));
			}
		}
	};

	public AlignLeftGallery(Context context) {
		this(context, null);
	}

	public AlignLeftGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		mContainer = new LinearLayout(context);
		mContainer.setOrientation(LinearLayout.HORIZONTAL);
		addView(mContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setAdapter(BaseAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mDataSetObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mDataSetObserver);
		}
		populate();
	}

	public void setOnItemClickListener(IOnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	public View getEmptyView() {
		return mEmptyView;
	}

	/** The view shown instead of this one while the adapter is empty; the caller adds it to the layout. */
	public void setEmptyView(View emptyView) {
		mEmptyView = emptyView;
		updateEmptyStatus();
	}

	/** Rebuilds the item views, reusing the current ones as convert views. */
	private void populate() {
		int count = mAdapter != null ? mAdapter.getCount() : 0;
		for (int i = 0; i < count; i++) {
			View convertView = mContainer.getChildAt(i);
			View child = mAdapter.getView(i, convertView, mContainer);
			if (child != convertView) {
				if (convertView != null) {
					mContainer.removeViewAt(i);
				}
				ViewGroup.LayoutParams lp = child.getLayoutParams();
				if (lp == null) {
					lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);
				}
				mContainer.addView(child, i, lp);
			}
			child.setOnClickListener(mItemClickListener);
		}
		while (mContainer.getChildCount() > count) {
			mContainer.removeViewAt(mContainer.getChildCount() - 1);
		}
		scrollTo(0, 0);
		updateEmptyStatus();
	}

	private void updateEmptyStatus() {
		boolean empty = mAdapter == null || mAdapter.getCount() == 0;
		if (mEmptyView != null) {
			mEmptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
			setVisibility(empty ? View.GONE : View.VISIBLE);
		}
	}
}
