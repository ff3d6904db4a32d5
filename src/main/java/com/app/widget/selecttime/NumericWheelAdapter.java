package com.app.widget.selecttime;

import java.util.Locale;

/**
 * The items of a WheelView: the ints from min to max, each shown through a format string.
 */
public class NumericWheelAdapter {
	private final int mMinValue;
	private final int mMaxValue;
	private final String mFormat;

	/** format is a String.format pattern with one int, e.g. "%02d". */
	public NumericWheelAdapter(int minValue, int maxValue, String format) {
		mMinValue = minValue;
		mMaxValue = maxValue;
		mFormat = format;
	}

	public int getItemsCount() {
		return mMaxValue - mMinValue + 1;
	}

	/** Text of the item at index, or null outside the items. */
	public String getItem(int index) {
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		return String.format(Locale.US, mFormat, mMinValue + index);
	}
}
