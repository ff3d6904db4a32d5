/*
 * Shows every smiley from the shared SmileyParser in a grid, followed by one delete cell, and
 * edits the bound EditText when a cell is tapped. The adapter and the click handler share one
 * rule: the position equal to the smiley count is the delete key, and every lower position indexes
 * the parser's table. Taps do nothing until bindEditText has been called.
 */
package com.app.widget;

import android.content.Context;
import android.text.Editable;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.app.R;

/**
 * The smiley panel of the chat screens: a grid of the SmileyParser smileys plus a delete key. A
 * tap inserts the smiley's code, shown as its image, at the cursor of the bound EditText; delete
 * removes the smiley or character before the cursor.
 */
public class SmileyView extends LinearLayout {
	private final SmileyParser mParser;
	private EditText mEditText;

	public SmileyView(Context context) {
		this(context, null);
	}

	public SmileyView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mParser = SmileyParser.getInstance(context);
		LayoutInflater.from(context).inflate(R.layout.smiley_gridview, this, true);
		GridView gridView = (GridView) findViewById(R.id.gridview);
		gridView.setAdapter(new SmileyAdapter());
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (position == mParser.getSmileyCount()) {
					deleteBeforeCursor();
				} else {
					insertSmiley(mParser.getSmileyText(position));
				}
			}
		});
	}

	/** The EditText that receives the smileys. */
	public void bindEditText(EditText editText) {
		mEditText = editText;
	}

	private void insertSmiley(String code) {
		if (mEditText == null) {
			return;
		}
		Editable text = mEditText.getText();
		// A field without a cursor reports -1, and clamping turns that into an insert at the
		// start. A selection made backwards has its start after its end; min and max order the
		// ends so the selected text is replaced.
		int start = Math.max(mEditText.getSelectionStart(), 0);
		int end = Math.max(mEditText.getSelectionEnd(), 0);
		// The code goes in already covered by image spans, so it shows as a picture while the text
		// keeps the code's characters.
		text.replace(Math.min(start, end), Math.max(start, end), mParser.addSmileySpans(code));
	}

	private void deleteBeforeCursor() {
		if (mEditText == null) {
			return;
		}
		Editable text = mEditText.getText();
		int end = mEditText.getSelectionStart();
		if (end <= 0) {
			return;
		}
		// One character goes by default. An ImageSpan ending at the cursor widens the range to the
		// span's start, so a multi-character code is removed whole; for example, a span over 4..7
		// with the cursor at 7 deletes 4..7.
		int start = end - 1;
		for (ImageSpan span : text.getSpans(end - 1, end, ImageSpan.class)) {
			if (text.getSpanEnd(span) == end) {
				start = Math.min(start, text.getSpanStart(span));
			}
		}
		text.delete(start, end);
	}

	/** The smileys in table order, then the delete key. */
	private class SmileyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// One cell more than the smiley table, for the delete key.
			return mParser.getSmileyCount() + 1;
		}

		@Override
		public Object getItem(int position) {
			return position < mParser.getSmileyCount() ? mParser.getSmileyText(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.face_pic_item, parent, false);
			}
			ImageView image = (ImageView) convertView.findViewById(R.id.image);
			image.setImageResource(position < mParser.getSmileyCount()
					? mParser.getSmileyResId(position) : R.drawable.delete_smiley);
			return convertView;
		}
	}
}
