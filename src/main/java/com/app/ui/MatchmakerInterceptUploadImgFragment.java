/*
 * Shows the upload-image prompt, passes the button tap to the hosting activity through a listener
 * interface, and colours one phrase in each of two reminder texts. The host is captured in
 * onAttach, which runs before onCreateView, and is used only if it implements the interface.
 */
package com.app.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.app.R;

public class MatchmakerInterceptUploadImgFragment extends Fragment{
	
	/**
	 * Stays null when the host activity does not implement the listener, in which case taps are
	 * ignored.
	 */
	private OnMatchmakerInterceptUploadImgListener callBack;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.matchmaker_intercept_upload_img_layout, container, false);
		Button uploadImgButton = (Button) view.findViewById(R.id.upload_img_button);
		uploadImgButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(callBack != null) {
					callBack.onClickUploadImgButton();
				}
			}
		});
		//设置文字显示颜色
		String text5 = getResources().getString(R.string.matchmaker_intercept_reminder_text_5);
		SpannableStringBuilder textStyle5 = new SpannableStringBuilder(text5);
		// Colours only the literal phrase, so the resource must contain it, since indexOf returns
		// -1 otherwise. With the phrase at index 0 the span runs from 0 to 4, the phrase being 4
		// chars long.
		textStyle5.setSpan(new ForegroundColorSpan(0xff5ca5dc), text5.indexOf("恭喜你!"),
				text5.indexOf("恭喜你!")+"恭喜你!".length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		((TextView) view.findViewById(R.id.matchmaker_intercept_reminder_text_5)).setText(textStyle5);
		
		String text6 = getResources().getString(R.string.matchmaker_intercept_reminder_text_6);
		SpannableStringBuilder textStyle6 = new SpannableStringBuilder(text6);
		// Colours only the first asterisk in the same way; with the asterisk found at index 10,
		// the span covers 10 to 11.
		textStyle6.setSpan(new ForegroundColorSpan(0xff5ca5dc), text6.indexOf("*"),
				text6.indexOf("*")+"*".length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		((TextView) view.findViewById(R.id.matchmaker_intercept_reminder_text_6)).setText(textStyle6);
		
		return view;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if(activity instanceof OnMatchmakerInterceptUploadImgListener) {
			callBack = (OnMatchmakerInterceptUploadImgListener) activity;
		}
	}
	
	public interface OnMatchmakerInterceptUploadImgListener {
		public void onClickUploadImgButton();
	}
}
