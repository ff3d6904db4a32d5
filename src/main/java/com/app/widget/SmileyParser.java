package com.app.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;

import com.app.R;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns smiley codes in text into images. The codes are R.array.default_face_texts and the
 * images DEFAULT_SMILEY_RES_IDS, matched by index; SmileyView offers the same table.
 */
public class SmileyParser {
	private static SmileyParser sInstance;

	/** Smiley images, in the order of R.array.default_face_texts. */
	static final int[] DEFAULT_SMILEY_RES_IDS = {
			R.drawable.aixin, R.drawable.cahan, R.drawable.fennu, R.drawable.ganga,
			R.drawable.haixiu, R.drawable.hongchun, R.drawable.kafei, R.drawable.keai,
			R.drawable.kuaikule, R.drawable.liwu, R.drawable.meigui, R.drawable.nanguo,
			R.drawable.qinqin, R.drawable.weiqu, R.drawable.xiaokelian, R.drawable.xihuan,
			R.drawable.yihuo, R.drawable.yongbao, R.drawable.zaijian };

	private final Resources mResources;
	private final String[] mSmileyTexts;
	private final HashMap<String, Integer> mSmileyToRes = new HashMap<String, Integer>();
	private final Pattern mPattern;
	/** Side of a smiley image in pixels. */
	private final int mSize;

	public static synchronized SmileyParser getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new SmileyParser(context.getApplicationContext());
		}
		return sInstance;
	}

	private SmileyParser(Context context) {
		mResources = context.getResources();
		mSize = (int) (22 * mResources.getDisplayMetrics().density);
		String[] texts = mResources.getStringArray(R.array.default_face_texts);
		int count = Math.min(texts.length, DEFAULT_SMILEY_RES_IDS.length);
		mSmileyTexts = new String[count];
		StringBuilder patternString = new StringBuilder();
		for (int i = 0; i < count; i++) {
			mSmileyTexts[i] = texts[i];
			if (texts[i].length() == 0) {
				continue;
			}
			mSmileyToRes.put(texts[i], DEFAULT_SMILEY_RES_IDS[i]);
			if (patternString.length() > 0) {
				patternString.append('|');
			}
			patternString.append(Pattern.quote(texts[i]));
		}
		mPattern = patternString.length() > 0 ? Pattern.compile(patternString.toString()) : null;
	}

	/** Number of smileys. */
	int getSmileyCount() {
		return mSmileyTexts.length;
	}

	/** Code of the smiley at index. */
	String getSmileyText(int index) {
		return mSmileyTexts[index];
	}

	/** Image of the smiley at index. */
	int getSmileyResId(int index) {
		return DEFAULT_SMILEY_RES_IDS[index];
	}

	/** Returns text with each smiley code covered by an ImageSpan of its image; other spans stay. */
	public CharSequence addSmileySpans(CharSequence text) {
		SpannableStringBuilder builder = new SpannableStringBuilder(text);
		if (mPattern == null) {
			return builder;
		}
		Matcher matcher = mPattern.matcher(text);
		while (matcher.find()) {
			Drawable drawable = mResources.getDrawable(mSmileyToRes.get(matcher.group()));
			drawable.setBounds(0, 0, mSize, mSize);
			builder.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), matcher.start(), matcher.end(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return builder;
	}
}
