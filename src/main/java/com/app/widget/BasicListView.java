package com.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The plain list view of the message screens; only the stock ListView API is used.
 */
public class BasicListView extends ListView {

	public BasicListView(Context context) {
		super(context);
	}

	public BasicListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BasicListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
