package com.yy.util.string;

import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.yy.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * String checks and formatting. Nothing here touches the application, so it may be used while
 * configuration classes initialize.
 */
public class StringUtils {
	private static final Pattern DIGITS = Pattern.compile("[0-9]+");
	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
	/** A nickname needs at least one letter or CJK character; digits and symbols alone are refused. */
	private static final Pattern NICK_LETTER = Pattern.compile("[a-zA-Z\\u4e00-\\u9fa5]");

	/** True for null or "". */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * The host of a URL, e.g. "ad.app.example" for "http://ad.app.example/x"; "" when there is
	 * none.
	 */
	public static String getHost(String url) {
		if (isEmpty(url)) {
			return "";
		}
		String host = url;
		int scheme = host.indexOf("://");
		if (scheme >= 0) {
			host = host.substring(scheme + 3);
		}
		int end = host.length();
		for (char c : new char[] { '/', ':', '?', '#' }) {
			int i = host.indexOf(c);
			if (i >= 0 && i < end) {
				end = i;
			}
		}
		return host.substring(0, end);
	}

	/** True when the text is one or more digits only. */
	public static boolean patternDigit(String str) {
		return str != null && DIGITS.matcher(str).matches();
	}

	/** True when the text looks like an e-mail address. */
	public static boolean checkEmail(String str) {
		return str != null && EMAIL.matcher(str).matches();
	}

	/**
	 * True for a usable nickname: it holds at least one letter or Chinese character (only digits
	 * or only special characters are refused).
	 */
	public static boolean checkNickRulesCalibration(String nickName) {
		return nickName != null && NICK_LETTER.matcher(nickName).find();
	}

	/**
	 * A distance in metres as text: under 1000 as whole metres, otherwise kilometres with one
	 * decimal, followed by the unit string (str_hotel_meter / str_hotel_kilometer). Text that is
	 * not a number comes back unchanged.
	 */
	public static String getDistance(String distance, Context context) {
		try {
			double metres = Double.parseDouble(distance.trim());
			if (metres < 1000) {
				return (int) metres + context.getString(R.string.str_hotel_meter);
			}
			return String.format("%.1f", metres / 1000) + context.getString(R.string.str_hotel_kilometer);
		} catch (Exception e) {
			return distance;
		}
	}

	/**
	 * Colours every run of digits in the text.
	 */
	public static void highlightDigitContent(Context context, SpannableStringBuilder text, int color) {
		Matcher matcher = DIGITS.matcher(text);
		while (matcher.find()) {
			text.setSpan(new ForegroundColorSpan(color), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	}

	/**
	 * The text with each occurrence of the keyword made a clickable link that calls the listener
	 * (the view needs LinkMovementMethod).
	 */
	public static CharSequence setKeywordColor(String text, ILinkOnClickListener listener, String keyword) {
		SpannableString spannable = new SpannableString(text);
		if (!isEmpty(text) && !isEmpty(keyword)) {
			int start = text.indexOf(keyword);
			while (start >= 0) {
				spannable.setSpan(new LinkSpanOnClickListener(listener, keyword, -1), start, start + keyword.length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				start = text.indexOf(keyword, start + keyword.length());
			}
		}
		return spannable;
	}
}
