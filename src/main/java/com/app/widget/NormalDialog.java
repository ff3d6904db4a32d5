/*
 * Wraps a themed Dialog whose message view shows HTML; the listener is read at click time, so
 * setListener may be called after construction.
 */
package com.app.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.app.R;

/**
 * Plain message dialog on confirm_dialog_set_hello. The message is HTML (it may hold
 * &lt;br&gt;). OK dismisses and calls onOk; cancel and back cancel the dialog and call
 * onBackCancel.
 */
public class NormalDialog extends Dialog {

	private IOnBackCancelListener listener;

	public interface IOnBackCancelListener {
		void onOk(DialogInterface dialog);

		void onBackCancel(DialogInterface dialog);
	}

	public NormalDialog(Context context, String message) {
		super(context, R.style.normal_dialog);
		setContentView(R.layout.confirm_dialog_set_hello);
		TextView messageView = (TextView) findViewById(R.id.intercept_info);
		messageView.setText(Html.fromHtml(message));
		findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissed before onOk; dismiss does not fire the cancel listener, so OK never
				// also reports onBackCancel.
				dismiss();
				if (listener != null) {
					listener.onOk(NormalDialog.this);
				}
			}
		});
		findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// cancel(), unlike dismiss(), runs the OnCancelListener below, so this button and
				// back both end in onBackCancel.
				cancel();
			}
		});
		setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (listener != null) {
					listener.onBackCancel(dialog);
				}
			}
		});
	}

	public void setListener(IOnBackCancelListener listener) {
		this.listener = listener;
	}
}
