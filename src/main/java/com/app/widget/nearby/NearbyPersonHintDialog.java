package com.app.widget.nearby;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;

import com.app.R;
import com.app.util.cache.YYPreferencesNearby;

/**
 * One-time overlay on the nearby people list pointing at the leave-message entry
 * (nearby_person_hint_dialog). A tap closes it, and closing it turns the hint off for good.
 */
public class NearbyPersonHintDialog extends Dialog {

	public NearbyPersonHintDialog(Context context) {
		super(context, R.style.nearby_alert_dialog);
		setContentView(R.layout.nearby_person_hint_dialog);
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		findViewById(R.id.ll_hint_dialog).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				YYPreferencesNearby.getInstance(getContext()).setShowLmsgEnterHint(false);
			}
		});
	}
}
