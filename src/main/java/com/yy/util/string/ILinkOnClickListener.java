package com.yy.util.string;

import android.view.View;

/**
 * Click on a link span made by StringUtils.setKeywordColor; the link text is the widget's tag.
 */
public interface ILinkOnClickListener {
	void onLinkClick(View widget, String listenerTag);
}
