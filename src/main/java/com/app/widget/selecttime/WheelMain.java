package com.app.widget.selecttime;

import android.view.View;

import com.app.R;

import java.util.Locale;

/**
 * Drives the year, month and day wheels of the timepicker layout (ids year, month, day; the hour
 * and min wheels stay hidden). The day wheel follows the month and leap years; getTime returns
 * the picked date as yyyy-MM-dd.
 */
public class WheelMain {
	private static final int START_YEAR = 1900;
	private static final int END_YEAR = 2100;

	/** Screen height in pixels; sets the wheel text size. */
	public int screenheight;

	private final View view;
	private WheelView wv_year;
	private WheelView wv_month;
	private WheelView wv_day;

	public WheelMain(View view) {
		this.view = view;
	}

	/** Shows the date; month is zero-based as in Calendar. */
	public void initDateTimePicker(int year, int month, int day) {
		wv_year = (WheelView) view.findViewById(R.id.year);
		wv_month = (WheelView) view.findViewById(R.id.month);
		wv_day = (WheelView) view.findViewById(R.id.day);
		View hour = view.findViewById(R.id.hour);
		if (hour != null) {
			hour.setVisibility(View.GONE);
		}
		View min = view.findViewById(R.id.min);
		if (min != null) {
			min.setVisibility(View.GONE);
		}

		wv_year.setAdapter(new NumericWheelAdapter(START_YEAR, END_YEAR, "%d年"));
		wv_year.setCyclic(true);
		wv_year.setCurrentItem(year - START_YEAR);

		wv_month.setAdapter(new NumericWheelAdapter(1, 12, "%02d月"));
		wv_month.setCyclic(true);
		wv_month.setCurrentItem(month);

		wv_day.setAdapter(new NumericWheelAdapter(1, getDaysOfMonth(year, month + 1), "%02d日"));
		wv_day.setCyclic(true);
		wv_day.setCurrentItem(day - 1);

		WheelView.OnWheelChangedListener dateListener = new WheelView.OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateDays();
			}
		};
		wv_year.addChangingListener(dateListener);
		wv_month.addChangingListener(dateListener);

		if (screenheight > 0) {
			float textSize = (screenheight / 100) * 3;
			wv_year.setTextSize(textSize);
			wv_month.setTextSize(textSize);
			wv_day.setTextSize(textSize);
		}
	}

	/** Fits the day wheel to the picked year and month, keeping the day where it still exists. */
	private void updateDays() {
		int days = getDaysOfMonth(wv_year.getCurrentItem() + START_YEAR, wv_month.getCurrentItem() + 1);
		int dayIndex = Math.min(wv_day.getCurrentItem(), days - 1);
		wv_day.setAdapter(new NumericWheelAdapter(1, days, "%02d日"));
		wv_day.setCurrentItem(dayIndex);
	}

	private static int getDaysOfMonth(int year, int month) {
		switch (month) {
		case 2:
			boolean leap = (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
			return leap ? 29 : 28;
		case 4:
		case 6:
		case 9:
		case 11:
			return 30;
		default:
			return 31;
		}
	}

	/** The picked date as yyyy-MM-dd. */
	public String getTime() {
		return String.format(Locale.US, "%04d-%02d-%02d", wv_year.getCurrentItem() + START_YEAR,
				wv_month.getCurrentItem() + 1, wv_day.getCurrentItem() + 1);
	}
}
