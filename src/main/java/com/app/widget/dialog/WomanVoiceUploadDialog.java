/*
 * An inline banner rather than a window dialog: a RelativeLayout that inflates its content, starts
 * hidden, and slides in or out through show and close. Its message is set as HTML with highlighted
 * phrases. The cancel text hides the banner, and the other text opens TranscribeVoiceActivity with
 * a "from" extra. Every constructor goes through initView, so the banner starts GONE however it is
 * created.
 */
package com.app.widget.dialog;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.R;
import com.app.ui.TranscribeVoiceActivity;

public class WomanVoiceUploadDialog extends RelativeLayout implements
		android.view.View.OnClickListener {

	private Context mContext;
	private View view;

	private TextView tv1, tv2, tv3;

	public WomanVoiceUploadDialog( Context context ) {
		super(context);
		this.mContext = context;
		initView();
	}

	public WomanVoiceUploadDialog( Context context, AttributeSet attrs ) {
		super(context, attrs);
		this.mContext = context;
		initView();
	}

	public WomanVoiceUploadDialog( Context context, AttributeSet attrs,
			int defStyle ) {
		super(context, attrs, defStyle);
		this.mContext = context;
		initView();
	}

	@SuppressWarnings("deprecation")
	private void initView() {
		this.setVisibility(View.GONE);
		// Inflated with a null parent and then added explicitly, so the child's root layout
		// attributes are dropped and addView gives it default params.
		view = View.inflate(mContext, R.layout.up_load_woman_voice_layout, null);
		addView(view);
		tv1 = (TextView) view.findViewById(R.id.woman_dialog_content);
		tv2 = (TextView) view.findViewById(R.id.cancel_txt_view);
		tv3 = (TextView) view.findViewById(R.id.at_once_txt_view);
		tv2.setOnClickListener(this);
		tv3.setOnClickListener(this);
		tv1.setText(Html
				.fromHtml("文字打招呼太普通?现在<font color=#dd368c>限时免费</font>\t录制<font color=#dd368c>语音招呼</font>,让交友更简单!"));
	}

	@Override
	public void onClick( View v ) {
		if (R.id.cancel_txt_view == v.getId()) {
			close();
		} else if (R.id.at_once_txt_view == v.getId()) {
			final Intent intent = new Intent(mContext,
					TranscribeVoiceActivity.class);
			intent.putExtra("from", "yuanFenActivity");
			mContext.startActivity(intent);
		}
	}

	public void close() {
		// The guard keeps the slide-out animation from replaying when the banner is already
		// hidden.
		if (getVisibility() != View.GONE) {
			Animation animation = AnimationUtils.loadAnimation(mContext,
					R.anim.out_from_up);
			startAnimation(animation);
			setVisibility(GONE);
		}
	}

	public void show() {
		// The guard keeps the slide-in animation from replaying when the banner is already
		// visible.
		if (getVisibility() != View.VISIBLE) {
			Animation animation = AnimationUtils.loadAnimation(mContext,
					R.anim.in_from_up);
			startAnimation(animation);
			setVisibility(VISIBLE);
		}
	}

	public boolean isShow() {
		// This reads this layout's visibility, not the inflated child's. show and close change
		// only this layout.
		return getVisibility() == View.VISIBLE;
	}

}
