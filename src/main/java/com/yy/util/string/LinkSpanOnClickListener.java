package com.yy.util.string;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * A clickable text span that, when tapped, stores its string as the view's tag and notifies the
 * listener with AT_LINK_LISTENER_TAG; it draws in a fixed color with no underline.
 */
public class LinkSpanOnClickListener extends ClickableSpan {
	private final ILinkOnClickListener listener;
	public final static String AT_LINK_LISTENER_TAG = "atLinkListener";
	private String string;
	private float textSize;

	public LinkSpanOnClickListener(ILinkOnClickListener listener, String string,float textSize) {
		this.listener = listener;
		this.string = string ;
		this.textSize = textSize ;
	}

	@Override
	public void onClick(View widget) {
		// The tag is set before the callback, so the listener can read the clicked string through
		// getTag.
		widget.setTag(string) ;
		listener.onLinkClick(widget, AT_LINK_LISTENER_TAG);
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		// A size of -1 keeps the paint's current text size.
		if (textSize != -1) {
			ds.setTextSize(textSize) ;
		}
		ds.setColor(Color.parseColor("#f9687f"));
		ds.setUnderlineText(false);
		ds.bgColor = 0;
	}

}
