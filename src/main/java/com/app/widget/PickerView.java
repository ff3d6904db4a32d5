/*
 * Holds an int within mMinValue..mMaxValue and mirrors it into three stacked views (previous,
 * current and editable, next) through updateInputTextView. Setters clamp without reporting. Steps
 * from changeValueByOne, drags, taps and typed input go through setValueInternal, which clamps,
 * redraws and reports only real changes to the listener. Vertical drags are taken from the
 * EditText once they pass the touch slop, so short taps still reach it for typing.
 */
package com.app.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A number picker: picks an int between a min and a max value, shown as the number or as the
 * matching displayed value. It shows the previous, current and next values; a vertical drag, a tap
 * on the previous/next value or changeValueByOne steps it (wrapping at the ends), and the current
 * value can be typed unless setEditTextInput(false).
 */
public class PickerView extends LinearLayout {

	public interface OnValueChangeListener {
		void onValueChange(PickerView picker, int oldVal, int newVal);
	}

	private final TextView mPrevText;
	private final EditText mInputText;
	private final TextView mNextText;
	private int mMinValue;
	private int mMaxValue;
	/**
	 * Kept within mMinValue..mMaxValue by every setter; all three start at 0, so a fresh picker
	 * shows 0 with blank neighbours.
	 */
	private int mValue;
	private String[] mDisplayedValues;
	private OnValueChangeListener mOnValueChangeListener;
	private final int mTouchSlop;
	private float mLastMotionY;
	private float mDownY;
	private boolean mIsDragging;

	public PickerView(Context context) {
		this(context, null);
	}

	public PickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mPrevText = createSideText(context);
		mInputText = new EditText(context);
		mInputText.setGravity(Gravity.CENTER);
		mInputText.setSingleLine(true);
		mInputText.setBackgroundDrawable(null);
		mInputText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		mInputText.setTextColor(Color.BLACK);
		mInputText.setImeOptions(EditorInfo.IME_ACTION_DONE);
		mInputText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				validateInput();
				// Returning false leaves the action unconsumed, so the text view's default
				// handling for it still runs.
				return false;
			}
		});
		mInputText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					validateInput();
				}
			}
		});
		mNextText = createSideText(context);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		addView(mPrevText, lp);
		addView(mInputText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(mNextText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		updateInputTextView();
	}

	private TextView createSideText(Context context) {
		TextView textView = new TextView(context);
		textView.setGravity(Gravity.CENTER);
		textView.setSingleLine(true);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		textView.setTextColor(Color.GRAY);
		return textView;
	}

	public void setMinValue(int minValue) {
		mMinValue = minValue;
		// Raising the minimum drags the maximum and value up with it: range 0..0 with
		// setMinValue(5) gives 5..5, value 5; a later setMaxValue(3) turns that into 3..3.
		if (mMinValue > mMaxValue) {
			mMaxValue = mMinValue;
		}
		if (mValue < mMinValue) {
			mValue = mMinValue;
		}
		updateInputTextView();
	}

	public void setMaxValue(int maxValue) {
		mMaxValue = maxValue;
		if (mMaxValue < mMinValue) {
			mMinValue = mMaxValue;
		}
		if (mValue > mMaxValue) {
			mValue = mMaxValue;
		}
		updateInputTextView();
	}

	/** Sets the value, clamped to the range, without calling the listener. */
	public void setValue(int value) {
		mValue = Math.max(mMinValue, Math.min(value, mMaxValue));
		updateInputTextView();
	}

	public int getValue() {
		return mValue;
	}

	/** Texts shown for min..max in order, or null for the numbers. */
	public void setDisplayedValues(String[] displayedValues) {
		mDisplayedValues = displayedValues;
		if (mDisplayedValues != null) {
			// Entries are then matched as text, so the keyboard switches from numeric to plain
			// text.
			mInputText.setRawInputType(InputType.TYPE_CLASS_TEXT);
		} else {
			mInputText.setRawInputType(InputType.TYPE_CLASS_NUMBER);
		}
		updateInputTextView();
	}

	public void setOnValueChangedListener(OnValueChangeListener onValueChangedListener) {
		mOnValueChangeListener = onValueChangedListener;
	}

	/** Turns keyboard entry of the current value on or off. */
	public void setEditTextInput(boolean enabled) {
		// Only the text field is locked; drags, taps and changeValueByOne still step the value.
		mInputText.setFocusable(enabled);
		mInputText.setFocusableInTouchMode(enabled);
		mInputText.setClickable(enabled);
		mInputText.setLongClickable(enabled);
		mInputText.setCursorVisible(enabled);
	}

	/** Steps the value by one up (increment) or down, wrapping at the ends, and reports it. */
	public void changeValueByOne(boolean increment) {
		int newValue;
		if (increment) {
			// Example: range 1..12 with value 12 and increment gives 1; value 1 with decrement
			// gives 12.
			newValue = mValue < mMaxValue ? mValue + 1 : mMinValue;
		} else {
			newValue = mValue > mMinValue ? mValue - 1 : mMaxValue;
		}
		setValueInternal(newValue);
	}

	private void setValueInternal(int newValue) {
		newValue = Math.max(mMinValue, Math.min(newValue, mMaxValue));
		int oldValue = mValue;
		// Still redraws when the value is unchanged, which puts the current value back over
		// rejected typing.
		if (oldValue == newValue) {
			updateInputTextView();
			return;
		}
		mValue = newValue;
		updateInputTextView();
		if (mOnValueChangeListener != null) {
			mOnValueChangeListener.onValueChange(this, oldValue, newValue);
		}
	}

	private String formatValue(int value) {
		if (mDisplayedValues != null) {
			// The entry index is the offset from the minimum, so the array needs max - min + 1
			// entries; a value without one shows an empty string.
			int index = value - mMinValue;
			return index >= 0 && index < mDisplayedValues.length ? mDisplayedValues[index] : "";
		}
		return String.valueOf(value);
	}

	private void updateInputTextView() {
		// With a single-value range both neighbours are blank; otherwise they wrap like
		// changeValueByOne, e.g. range 1..3 with value 1 shows 3 above and 2 below.
		boolean hasRange = mMaxValue > mMinValue;
		mPrevText.setText(hasRange ? formatValue(mValue > mMinValue ? mValue - 1 : mMaxValue) : "");
		mInputText.setText(formatValue(mValue));
		mNextText.setText(hasRange ? formatValue(mValue < mMaxValue ? mValue + 1 : mMinValue) : "");
	}

	/** Takes a typed number or displayed value; anything else restores the current value. */
	private void validateInput() {
		String text = mInputText.getText().toString().trim();
		int value = mValue;
		if (mDisplayedValues != null) {
			for (int i = 0; i < mDisplayedValues.length; i++) {
				// Case-insensitive, and the first match wins; text matching no entry keeps the
				// current value.
				if (mDisplayedValues[i].equalsIgnoreCase(text)) {
					value = mMinValue + i;
					break;
				}
			}
		} else {
			try {
				value = Integer.parseInt(text);
			} catch (NumberFormatException e) {
				// Non-numbers keep the current value; a number outside the range is clamped later,
				// e.g. 25 in 1..10 becomes 10.
				value = mValue;
			}
		}
		setValueInternal(value);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			mLastMotionY = mDownY;
			mIsDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// Taking over only past the touch slop lets short taps reach the EditText; after this,
			// the rest of the gesture comes to onTouchEvent with mIsDragging already set.
			if (Math.abs(ev.getY() - mDownY) > mTouchSlop) {
				mIsDragging = true;
				return true;
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!isEnabled()) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			mLastMotionY = mDownY;
			mIsDragging = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			float y = ev.getY();
			if (!mIsDragging && Math.abs(y - mDownY) > mTouchSlop) {
				mIsDragging = true;
			}
			if (mIsDragging) {
				// One step per current-value height dragged; dragging up shows the next values.
				int step = Math.max(mInputText.getHeight(), 1);
				while (mLastMotionY - y >= step) {
					changeValueByOne(true);
					mLastMotionY -= step;
				}
				while (y - mLastMotionY >= step) {
					changeValueByOne(false);
					mLastMotionY += step;
				}
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (!mIsDragging) {
				// A tap above the current value picks the previous one and a tap below it the
				// next, matching the neighbours drawn there.
				if (ev.getY() < mInputText.getTop()) {
					changeValueByOne(false);
				} else if (ev.getY() > mInputText.getBottom()) {
					changeValueByOne(true);
				}
			}
			mIsDragging = false;
			return true;
		case MotionEvent.ACTION_CANCEL:
			mIsDragging = false;
			return true;
		}
		return super.onTouchEvent(ev);
	}
}
