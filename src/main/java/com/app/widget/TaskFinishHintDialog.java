/*
 * Shows a centred congratulation message in a translucent, frameless window built wholly in code.
 * A tap on the root frame closes it. show and dismiss fall back to transactions that allow state
 * loss when the host has already saved its state.
 */
package com.app.widget;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.app.R;
import com.app.util.Tools;

/**
 * Hint shown by TaskActivityDialog once the check-in, say-hello and upload-photo tasks of the day
 * are all done. A tap anywhere dismisses it.
 */
public class TaskFinishHintDialog extends DialogFragment {

	public static TaskFinishHintDialog newInstance() {
		return new TaskFinishHintDialog();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With no frame and a translucent theme, the screen behind stays visible around the
		// message.
		setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Translucent);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		FrameLayout root = new FrameLayout(inflater.getContext());
		TextView hint = new TextView(inflater.getContext());
		hint.setText("恭喜你，今天的任务已全部完成，明天继续！");
		hint.setTextColor(0xffffffff);
		hint.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		hint.setGravity(Gravity.CENTER);
		hint.setBackgroundResource(R.drawable.tips_bg);
		// The 20 dp padding is converted to pixels so the tips_bg background keeps a margin around
		// the text.
		int padding = Tools.dp2px(20);
		hint.setPadding(padding, padding, padding, padding);
		root.addView(hint, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		// The hint itself is not clickable, so taps on it and around it both reach the root and
		// dismiss.
		root.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		return root;
	}

	@Override
	public void show(FragmentManager manager, String tag) {
		try {
			super.show(manager, tag);
		} catch (IllegalStateException e) {
			e.printStackTrace();
			FragmentTransaction ft = manager.beginTransaction();
			ft.add(this, tag);
			ft.commitAllowingStateLoss();
		}
	}

	@Override
	public void dismiss() {
		try {
			// Tried first so that a dismiss after the state was saved does not throw; plain
			// dismiss is only the fallback.
			super.dismissAllowingStateLoss();
		} catch (Exception e) {
			e.printStackTrace();
			super.dismiss();
		}
	}
}
