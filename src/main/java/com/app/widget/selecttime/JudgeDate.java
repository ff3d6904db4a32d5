package com.app.widget.selecttime;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;

/**
 * Checks date strings against a pattern.
 */
public class JudgeDate {

	/** True when s is a valid date in the SimpleDateFormat pattern. */
	public static boolean isDate(String s, String pattern) {
		if (s == null || s.length() == 0) {
			return false;
		}
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		format.setLenient(false);
		ParsePosition pos = new ParsePosition(0);
		return format.parse(s, pos) != null && pos.getIndex() == s.length();
	}
}
