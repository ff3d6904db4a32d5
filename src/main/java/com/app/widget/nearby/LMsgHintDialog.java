package com.app.widget.nearby;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.app.R;
import com.app.util.cache.YYPreferencesNearby;

/**
 * Leave-message hint (nearby_lmsg_hint_dialog). Type 1 tells a member that a free leave-message
 * card was granted: showing it stores the card ("1") and turns the hint off. Type 2 tells that the
 * card is used up and offers membership; showing it turns that hint off. Sure hands the type and
 * the url given to show() to the listener; cancel only closes.
 */
public class LMsgHintDialog extends Dialog implements View.OnClickListener {

	private LMsgHintDialogSureClickListener listener;
	private TextView tvTitle;
	private TextView tvOne;
	private TextView tvTwo;
	private TextView btnCancel;
	private TextView btnSure;
	private int type;
	private String url;

	public interface LMsgHintDialogSureClickListener {
		void onLMsgHintDialogSureClickListener(int type, String url);
	}

	public LMsgHintDialog(Context context) {
		super(context, R.style.nearby_alert_dialog);
		setContentView(R.layout.nearby_lmsg_hint_dialog);
		tvTitle = (TextView) findViewById(R.id.tv_lmsg_dialog_title);
		tvOne = (TextView) findViewById(R.id.tv_lmsg_dialog_one);
		tvTwo = (TextView) findViewById(R.id.tv_lmsg_dialog_two);
		btnCancel = (TextView) findViewById(R.id.btn_lmsg_dialog_cancel);
		btnSure = (TextView) findViewById(R.id.btn_lmsg_dialog_sure);
		btnCancel.setOnClickListener(this);
		btnSure.setOnClickListener(this);
	}

	public void setLMsgHintDialogSureClickListener(LMsgHintDialogSureClickListener listener) {
		this.listener = listener;
	}

	public void show(int type, String url) {
		this.type = type;
		this.url = url;
		YYPreferencesNearby pref = YYPreferencesNearby.getInstance(getContext());
		if (type == 2) {
			tvTitle.setText(R.string.str_nearby_crad_finish_one);
			tvOne.setText(R.string.str_nearby_crad_finish_two);
			tvTwo.setVisibility(View.GONE);
			btnCancel.setText(R.string.str_nearby_withhold);
			btnSure.setText(R.string.str_nearby_buy_member);
			pref.setShowLmsgCardFinishHint(false);
		} else {
			tvTitle.setText(R.string.str_nearby_get_card);
			tvOne.setText(R.string.str_nearby_get_card_hint_one);
			tvTwo.setText(R.string.str_nearby_get_card_hint_two);
			tvTwo.setVisibility(View.VISIBLE);
			btnCancel.setText(R.string.str_cancel);
			btnSure.setText(R.string.str_nearby_send_lmsg);
			pref.setShowLmsgCardHint(false);
			pref.setlMsgCard("1");
		}
		show();
	}

	@Override
	public void onClick(View v) {
		dismiss();
		if (v.getId() == R.id.btn_lmsg_dialog_sure && listener != null) {
			listener.onLMsgHintDialogSureClickListener(type, url);
		}
	}
}
