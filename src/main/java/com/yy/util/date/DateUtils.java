package com.yy.util.date;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date text helpers. Times from the server and the database are "yyyy-MM-dd HH:mm:ss" or
 * "yyyy-MM-dd HH:mm" (a plain "yyyy-MM-dd" is read too).
 */
public class DateUtils {
	private static final String[] PATTERNS = { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd" };

	/**
	 * Now, in the given pattern.
	 */
	public static String getNowDateFormat(String pattern) {
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date());
	}

	/**
	 * True when the time text falls on today's date; false for null, empty or unreadable text.
	 */
	public static boolean isToday(String time) {
		Date date = parse(time);
		if (date == null) {
			return false;
		}
		Calendar then = Calendar.getInstance();
		then.setTime(date);
		Calendar now = Calendar.getInstance();
		return then.get(Calendar.YEAR) == now.get(Calendar.YEAR) && then.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR);
	}

	/**
	 * The time text rewritten in the given pattern, e.g. "HH:mm"; unreadable text comes back
	 * unchanged ("" for null).
	 */
	public static String getDateFormat(String time, String pattern) {
		Date date = parse(time);
		if (date == null) {
			return time == null ? "" : time;
		}
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
	}

	/**
	 * Whole minutes from start to end (negative when end is earlier); 0 if either is unreadable.
	 */
	public static long getIntervalMinutes(String start, String end) {
		Date startDate = parse(start);
		Date endDate = parse(end);
		if (startDate == null || endDate == null) {
			return 0;
		}
		return (endDate.getTime() - startDate.getTime()) / (60 * 1000);
	}

	/**
	 * True while less than the given minutes have passed since the time text; false when it is
	 * empty or unreadable.
	 */
	public static boolean isTimeMatch(String lastTime, int minutes) {
		Date date = parse(lastTime);
		if (date == null) {
			return false;
		}
		return System.currentTimeMillis() - date.getTime() < minutes * 60 * 1000L;
	}

	/**
	 * A duration in milliseconds shown in the given pattern (counted from 00:00:00).
	 */
	public static String formatDate(int millis, String pattern) {
		SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
		format.setTimeZone(TimeZone.getTimeZone("GMT"));
		return format.format(new Date(millis));
	}

	private static Date parse(String time) {
		if (time == null || time.trim().length() == 0) {
			return null;
		}
		for (String pattern : PATTERNS) {
			try {
				return new SimpleDateFormat(pattern, Locale.getDefault()).parse(time.trim());
			} catch (ParseException e) {
				// try the next pattern
			}
		}
		return null;
	}
}
