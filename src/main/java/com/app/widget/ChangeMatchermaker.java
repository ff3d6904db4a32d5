/*
 * Fragment that shows a matchmaker profile as one formatted sentence, with seven values from a
 * GetHNInfoResponse highlighted in blue and made clickable. setView fills the resource template
 * with those values and finds each value in the result by searching for the fixed text just before
 * it. It then attaches a colour span and a click span at that position. Clicking a value opens
 * MatchMakerActivity at an editing step chosen by which value was clicked. setView uses
 * changeMessage, so it must be called after onCreateView has run.
 */
package com.app.widget;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.R;
import com.app.model.GetHNInfoResponse;
import com.app.ui.MatchMakerActivity;

import java.util.ArrayList;

public class ChangeMatchermaker extends Fragment {

	private TextView changeMessage;
	private GetHNInfoResponse info;
	private View v;
	private SpannableStringBuilder style;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.fragment_see, container,
				false);
		changeMessage = (TextView) v.findViewById(R.id.see_message);
		TextView title = (TextView) v.findViewById(R.id.see_hn_title);
		title.setText(getString(R.string.str_hongniang_modify_make_friend_title));
		return v;
	}
	/**
	 * Empty answers and an empty post fall back to "[修改]" alone, and other empty fields to "无", so
	 * every entry is non-empty and gets a span.
	 */
	public void setView(GetHNInfoResponse info) {
		this.info = info;
		String s = getString(R.string.str_hongniang_change_message);
		ArrayList<String> arr = new ArrayList<String>();
		arr.add(TextUtils.isEmpty(info.getAnswerThree()) ? "[修改]"
				: info.getAnswerThree() + "[修改]");
		arr.add(TextUtils.isEmpty(info.getAnswerTwo()) ? "[修改]" : info
				.getAnswerTwo() + "[修改]");
		arr.add(TextUtils.isEmpty(info.getName()) ? "无" : info.getName());
		arr.add(TextUtils.isEmpty(info.getHome()) ? "无" : info.getHome());
		arr.add(TextUtils.isEmpty(info.getAbode()) ? "无" : info
				.getAbode());
		arr.add(TextUtils.isEmpty(info.getCompanyName()) ? "无" : info
				.getCompanyName());
		arr.add(TextUtils.isEmpty(info.getPost()) ? "[修改]"
				: info.getPost() + "[修改]");
		// The template resource must take seven format arguments in this order, since the offsets
		// below depend on its wording.
		String spanStr = String.format(s, arr.get(0), arr.get(1), arr.get(2),
				arr.get(3), arr.get(4), arr.get(5), arr.get(6));
		style = new SpannableStringBuilder(spanStr);
		for (int i = 0; i < arr.size(); i++) {
			String value = arr.get(i);
			if (!TextUtils.isEmpty(value)) {
				int indexStart = 0;
				// Each case finds the literal text just before its placeholder and starts the span
				// after it; for example, i 3 starts 3 characters after "老家在". Only index 0
				// searches for the value itself.
				if (i == 0) {
					indexStart = spanStr.indexOf(value);
				} else if (i == 1) {
					indexStart = spanStr.indexOf("伴侣") + 2;
				} else if (i == 2) {
					indexStart = spanStr.indexOf("我姓") + 2;
				} else if (i == 3) {
					indexStart = spanStr.indexOf("老家在") + 3;
				} else if (i == 4) {
					indexStart = spanStr.indexOf("居住在") + 3;
				} else if (i == 5) {
					indexStart = spanStr.indexOf("，在") + 2;
				} else if (i == 6) {
					// The last value is taken to end one character before the end of the string;
					// for a 40-character result and a 6-character value, the span starts at 33.
					indexStart = spanStr.length() - value.length() - 1;
				}
				int indexEnd = indexStart + value.length();
				style.setSpan(
						new ForegroundColorSpan(getResources().getColor(
								R.color.match_maker_item_blue_color_normal)),
						indexStart, indexEnd,
						Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

				if (i < arr.size()) {
					// i is the position in arr, and it picks the editing step when the span is
					// clicked.
					MyURLSpan myURLSpan = new MyURLSpan(value, i);
					style.setSpan(myURLSpan, indexStart, indexEnd,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
		}
		// Without LinkMovementMethod, the ClickableSpans would not receive taps.
		changeMessage.setMovementMethod(LinkMovementMethod.getInstance());
		changeMessage.setText(style);
	}
	
	private class MyURLSpan extends ClickableSpan {
        private String str;
        private int index; 
        public MyURLSpan(String str, int index) { 
            this.str = str; 
            this.index  = index; 
        } 
@Override
        public void onClick(View widget) { 
			Intent intent = new Intent(getActivity(), MatchMakerActivity.class);
			if (index == 0) {
				intent.putExtra("loadStep", 3);
			} else if (index == 1) {
				intent.putExtra("loadStep", 2);
			} else {
				intent.putExtra("loadStep", 5);
				intent.putExtra("data", info);
			}
			intent.putExtra("isReturn", true);
			startActivityForResult(intent, 2);
        } 
@Override 
        public void updateDrawState(TextPaint ds) {  
            // Repaints the link blue with no underline, so it matches the colour span set on the
            // same range.
            if(str!=null){   
                ds.setColor(getResources().getColor(R.color.match_maker_item_blue_color_normal));  
                ds.setUnderlineText(false); 
            } 
        } 
    } 
}
