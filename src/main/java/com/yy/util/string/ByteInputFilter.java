package com.yy.util.string;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Lets only single-byte (ASCII) characters into the field, as for accounts and passwords.
 */
public class ByteInputFilter implements InputFilter {

	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		StringBuilder kept = new StringBuilder();
		boolean changed = false;
		for (int i = start; i < end; i++) {
			char c = source.charAt(i);
			if (c < 0x80) {
				kept.append(c);
			} else {
				changed = true;
			}
		}
		return changed ? kept.toString() : null;
	}
}
