package com.yy.util.string;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Lets only Chinese (CJK) characters into the field, as for a real name.
 */
public class ChineseInputFilter implements InputFilter {

	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		StringBuilder kept = new StringBuilder();
		boolean changed = false;
		for (int i = start; i < end; i++) {
			char c = source.charAt(i);
			if (c >= 0x4e00 && c <= 0x9fa5) {
				kept.append(c);
			} else {
				changed = true;
			}
		}
		return changed ? kept.toString() : null;
	}
}
