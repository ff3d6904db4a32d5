/*
 * Tracks the single checked RadioButton anywhere inside this layout by its id. A hierarchy
 * listener, set here and on each nested group it meets, passes every added view to bind. bind
 * gives buttons an id, attaches the shared child listener and adopts a button that arrives
 * checked. The child listener unchecks the previously recorded button, then records and reports
 * the new id.
 */
package com.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * A RadioGroup whose RadioButtons may sit at any depth, also when they are added later (from
 * ViewStubs, or wrapped by a BadgeView): checking one unchecks the others, and the listener gets
 * the checked id.
 */
public class MyRadioGroup extends LinearLayout {

	public interface OnCheckedChangeListener {
		public void onCheckedChanged(MyRadioGroup group, int checkedId);
	}

	private int mCheckedId = View.NO_ID;
	/**
	 * While true, the child listener ignores events, so unchecks caused by the group itself are
	 * not taken as user choices.
	 */
	private boolean mProtectFromCheckedChange = false;
	private OnCheckedChangeListener mOnCheckedChangeListener;

	private final CompoundButton.OnCheckedChangeListener mChildOnCheckedChangeListener =
			new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (mProtectFromCheckedChange || !isChecked) {
				return;
			}
			int id = buttonView.getId();
			// Unchecks the old button by id; example: A is recorded and B gets checked, so A is
			// set unchecked and then B's id is reported.
			if (mCheckedId != View.NO_ID && mCheckedId != id) {
				mProtectFromCheckedChange = true;
				setCheckedStateForView(mCheckedId, false);
				mProtectFromCheckedChange = false;
			}
			setCheckedId(id);
		}
	};

	/** Watches this group and every group below it for added buttons. */
	private final OnHierarchyChangeListener mHierarchyListener = new OnHierarchyChangeListener() {
		@Override
		public void onChildViewAdded(View parent, View child) {
			bind(child);
		}

		@Override
		public void onChildViewRemoved(View parent, View child) {
		}
	};

	public MyRadioGroup(Context context) {
		super(context);
		// Set in the constructor so children later added by XML inflation also go through bind.
		setOnHierarchyChangeListener(mHierarchyListener);
	}

	public MyRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnHierarchyChangeListener(mHierarchyListener);
	}

	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		mOnCheckedChangeListener = listener;
	}

	private void bind(View view) {
		if (view instanceof RadioButton) {
			RadioButton button = (RadioButton) view;
			if (button.getId() == View.NO_ID) {
				// An id is required because the group finds and unchecks the previous button only
				// through findViewById.
				button.setId(View.generateViewId());
			}
			button.setOnCheckedChangeListener(mChildOnCheckedChangeListener);
			if (button.isChecked() && button.getId() != mCheckedId) {
				mProtectFromCheckedChange = true;
				if (mCheckedId != View.NO_ID) {
					setCheckedStateForView(mCheckedId, false);
				}
				mProtectFromCheckedChange = false;
				setCheckedId(button.getId());
			}
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			// This replaces any hierarchy listener the nested group had, so its later children are
			// bound too.
			group.setOnHierarchyChangeListener(mHierarchyListener);
			for (int i = 0; i < group.getChildCount(); i++) {
				bind(group.getChildAt(i));
			}
		}
	}

	private void setCheckedId(int id) {
		mCheckedId = id;
		if (mOnCheckedChangeListener != null) {
			mOnCheckedChangeListener.onCheckedChanged(this, mCheckedId);
		}
	}

	private void setCheckedStateForView(int viewId, boolean checked) {
		View checkedView = findViewById(viewId);
		if (checkedView instanceof RadioButton) {
			((RadioButton) checkedView).setChecked(checked);
		}
	}
}
