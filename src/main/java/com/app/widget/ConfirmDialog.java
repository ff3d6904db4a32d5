/*
 * Shows a styled confirmation dialog fragment. newInstance stores the text overrides in the
 * arguments and keeps the listener in a field. onCreateView applies the texts and wires the three
 * buttons, and onCancel relays a cancel. show and dismiss fall back to commits that allow state
 * loss, so they still work after the host has saved its state.
 */
package com.app.widget;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Confirmation dialog on ask_4_info_close_confirm_dialog. The texts map is keyed by view id
 * (dialog_title, intercept_info, btn_cancel, btn_ok_text) and replaces the layout's text of each
 * view it names. The close, cancel and OK buttons report to the listener, which dismisses the
 * dialog itself; back reports onBackCancel.
 */
public class ConfirmDialog extends DialogFragment {

	private IBtnOnClickListener mListener;

	public static ConfirmDialog newInstance(HashMap<Integer, String> texts, IBtnOnClickListener listener) {
		ConfirmDialog dialog = new ConfirmDialog();
		Bundle args = new Bundle();
		args.putSerializable("texts", texts);
		dialog.setArguments(args);
		// The listener lives only in this field, not in the arguments, so an instance the
		// framework recreates from its arguments has none, and every button then simply dismisses.
		dialog.mListener = listener;
		return dialog;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NO_FRAME, R.style.AgePickerTheme);
	}

	@SuppressWarnings("unchecked")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.ask_4_info_close_confirm_dialog, container, false);
		// A key whose view is absent from the layout or is not a TextView is skipped.
		HashMap<Integer, String> texts = (HashMap<Integer, String>) getArguments().getSerializable("texts");
		if (texts != null) {
			for (Map.Entry<Integer, String> entry : texts.entrySet()) {
				View view = v.findViewById(entry.getKey());
				if (view instanceof TextView) {
					((TextView) view).setText(entry.getValue());
				}
			}
		}
		v.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// With a listener, the dialog stays open until the listener dismisses it; the same
				// rule holds for the cancel and OK buttons below.
				if (mListener != null) {
					mListener.onClose(view);
				} else {
					dismiss();
				}
			}
		});
		v.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (mListener != null) {
					mListener.onCancel(view);
				} else {
					dismiss();
				}
			}
		});
		v.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (mListener != null) {
					mListener.onOk(view);
				} else {
					dismiss();
				}
			}
		});
		return v;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		// Runs only for a real cancel such as back; dismissing through a button does not come
		// here.
		if (mListener != null) {
			mListener.onBackCancel(dialog);
		}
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
			super.dismissAllowingStateLoss();
		} catch (Exception e) {
			e.printStackTrace();
			super.dismiss();
		}
	}

	public interface IBtnOnClickListener {
		void onOk(View v);

		void onCancel(View v);

		void onClose(View v);

		void onBackCancel(DialogInterface dialog);
	}
}
