/*
 * Builds a frameless dialog fragment from the member the application currently holds. It overrides
 * show and dismiss so that neither throws once the host activity has saved its state: show falls
 * back to a state-loss commit, and dismiss goes the state-loss way first.
 */
package com.app.widget;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.R;
import com.app.YYApplication;
import com.app.model.Member;

/**
 * Shows the current member's account and password (account_info_dialog_layout). The close button
 * dismisses it.
 */
public class AccountInfoDialog extends DialogFragment {

	public static AccountInfoDialog newInstance() {
		return new AccountInfoDialog();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// STYLE_NO_FRAME drops the platform dialog frame, so the inflated layout and the theme
		// decide the whole look.
		setStyle(DialogFragment.STYLE_NO_FRAME, R.style.AgePickerTheme);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.account_info_dialog_layout, container, false);
		Member member = YYApplication.getInstance().getCurrentMember();
		// With no current member, both text views keep whatever text the layout gives them.
		if (member != null) {
			((TextView) v.findViewById(R.id.user_account)).setText(member.getAccount());
			((TextView) v.findViewById(R.id.user_password)).setText(member.getPassword());
		}
		v.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});
		return v;
	}

	@Override
	public void show(FragmentManager manager, String tag) {
		// super.show throws IllegalStateException after onSaveInstanceState; the catch adds the
		// fragment again with commitAllowingStateLoss, so it still appears but may be lost if the
		// activity is recreated.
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
			// dismissAllowingStateLoss avoids the same state exception on the way out; plain
			// dismiss is tried only if it throws.
			super.dismissAllowingStateLoss();
		} catch (Exception e) {
			e.printStackTrace();
			super.dismiss();
		}
	}
}
