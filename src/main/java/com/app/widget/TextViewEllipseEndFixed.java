package com.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.StaticLayout;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView that ends its text with "..." when setMaxLines cuts it, also over several lines. It
 * keeps the full text, so a larger setMaxLines shows it again; clearText drops it and the line
 * limit.
 */
public class TextViewEllipseEndFixed extends TextView {
	private static final String ELLIPSIS = "...";

	/** The text as set by callers; null until the first setText. */
	private CharSequence mFullText;
	/** Line limit set through setMaxLines; 0 means none. */
	private int mMaxLines;
	private boolean mIsStale;
	private boolean mProgrammaticChange;

	public TextViewEllipseEndFixed(Context context) {
		super(context);
	}

	public TextViewEllipseEndFixed(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TextViewEllipseEndFixed(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** Clears the text, the kept full text and the line limit. */
	public void clearText() {
		mFullText = "";
		mMaxLines = 0;
		super.setMaxLines(Integer.MAX_VALUE);
		setText("");
	}

	@Override
	public void setMaxLines(int maxLines) {
		super.setMaxLines(maxLines);
		mMaxLines = maxLines;
		mIsStale = true;
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		if (!mProgrammaticChange) {
			mFullText = text == null ? "" : text.toString();
			mIsStale = true;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mIsStale) {
			resetText();
		}
		super.onDraw(canvas);
	}

	private void resetText() {
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		if (width <= 0 || mFullText == null) {
			return;
		}
		CharSequence workingText = mFullText;
		if (mMaxLines > 0 && mMaxLines != Integer.MAX_VALUE) {
			Layout layout = createWorkingLayout(mFullText, width);
			if (layout.getLineCount() > mMaxLines) {
				String text = mFullText.toString().substring(0, layout.getLineEnd(mMaxLines - 1)).trim();
				while (text.length() > 0 && createWorkingLayout(text + ELLIPSIS, width).getLineCount() > mMaxLines) {
					text = text.substring(0, text.length() - 1);
				}
				workingText = text + ELLIPSIS;
			}
		}
		if (!workingText.toString().equals(getText().toString())) {
			mProgrammaticChange = true;
			try {
				setText(workingText);
			} finally {
				mProgrammaticChange = false;
			}
		}
		mIsStale = false;
	}

	private Layout createWorkingLayout(CharSequence text, int width) {
		return new StaticLayout(text, getPaint(), width, Layout.Alignment.ALIGN_NORMAL,
				getLineSpacingMultiplier(), getLineSpacingExtra(), false);
	}
}
