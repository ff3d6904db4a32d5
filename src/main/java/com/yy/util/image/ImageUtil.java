package com.yy.util.image;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;

import com.yy.util.LogUtils;

import java.io.InputStream;

/**
 * Picture helpers: paths of picked images, and decoding at a reduced size.
 */
public class ImageUtil {
	/** Longest sides a decoded picture is reduced to (at least). */
	private static final int MAX_WIDTH = 480;
	private static final int MAX_HEIGHT = 800;

	private final Context mContext;

	public ImageUtil(Context context) {
		this.mContext = context;
	}

	/**
	 * The resource as a drawable; bitmaps are decoded as RGB_565 to save memory.
	 */
	public Drawable getDrawable(int resId) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), resId, options);
		if (bitmap == null) {
			return mContext.getResources().getDrawable(resId);
		}
		return new BitmapDrawable(mContext.getResources(), bitmap);
	}

	/**
	 * The file path behind a picked image: the path of a file uri, or the media store's data
	 * column for a content uri; null when it cannot be found.
	 */
	public static String getPicPathFromUri(Uri uri, Activity activity) {
		if (uri == null) {
			return null;
		}
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor cursor = null;
		try {
			cursor = activity.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
			}
		} catch (Exception e) {
			LogUtils.e(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	/**
	 * The picture at path decoded at a reduced size (sides halved until about 480x800); null when
	 * it cannot be decoded.
	 */
	public static Bitmap getSmallBitmap(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = sampleSize(options);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * The picture behind the uri decoded at a reduced size, or null.
	 */
	public static Bitmap getBitmapFromUri(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			InputStream is = context.getContentResolver().openInputStream(uri);
			BitmapFactory.decodeStream(is, null, options);
			is.close();
			options.inSampleSize = sampleSize(options);
			options.inJustDecodeBounds = false;
			is = context.getContentResolver().openInputStream(uri);
			Bitmap bitmap = BitmapFactory.decodeStream(is, null, options);
			is.close();
			return bitmap;
		} catch (Exception e) {
			LogUtils.e(e);
			return null;
		}
	}

	private static int sampleSize(BitmapFactory.Options options) {
		int sampleSize = 1;
		while (options.outWidth / (sampleSize * 2) >= MAX_WIDTH && options.outHeight / (sampleSize * 2) >= MAX_HEIGHT) {
			sampleSize *= 2;
		}
		return sampleSize;
	}
}
