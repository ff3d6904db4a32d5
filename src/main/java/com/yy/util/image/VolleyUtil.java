package com.yy.util.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

/**
 * Image listeners that put a loaded bitmap on a view: the image of an ImageView, the background
 * of any other view (or of any view when asked). A view whose tag is a URL only takes the bitmap
 * of that URL, so a recycled list row keeps its newer image.
 */
public class VolleyUtil {

	public static ImageLoader.ImageListener getImageListener(View view) {
		return getImageListener(view, (Bitmap) null, (Bitmap) null);
	}

	public static ImageLoader.ImageListener getImageListener(View view, int defaultImageResId, int errorImageResId) {
		return getImageListener(view, defaultImageResId, errorImageResId, false);
	}

	/**
	 * @param isBackground true to set the bitmap as background even on an ImageView
	 */
	public static ImageLoader.ImageListener getImageListener(View view, int defaultImageResId, int errorImageResId,
			boolean isBackground) {
		Bitmap defaultImage = defaultImageResId == 0 ? null : BitmapFactory.decodeResource(view.getResources(), defaultImageResId);
		Bitmap errorImage = errorImageResId == 0 ? null : BitmapFactory.decodeResource(view.getResources(), errorImageResId);
		return getImageListener(view, defaultImage, errorImage, isBackground);
	}

	public static ImageLoader.ImageListener getImageListener(View view, Bitmap defaultImage, Bitmap errorImage) {
		return getImageListener(view, defaultImage, errorImage, false);
	}

	private static ImageLoader.ImageListener getImageListener(final View view, final Bitmap defaultImage,
			final Bitmap errorImage, final boolean isBackground) {
		return new ImageLoader.ImageListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (errorImage != null) {
					setImage(errorImage);
				}
			}

			@Override
			public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
				Bitmap bitmap = response.getBitmap();
				if (bitmap != null) {
					Object tag = view.getTag();
					if (!(tag instanceof String) || isEquals((String) tag, response.getRequestUrl())) {
						setImage(bitmap);
					}
				} else if (defaultImage != null) {
					setImage(defaultImage);
				}
			}

			private void setImage(Bitmap bitmap) {
				if (view instanceof ImageView && !isBackground) {
					((ImageView) view).setImageBitmap(bitmap);
				} else {
					view.setBackgroundDrawable(new BitmapDrawable(view.getResources(), bitmap));
				}
			}
		};
	}

	/**
	 * True when the view's tag URL and the loaded URL are the same (both null counts as the
	 * same).
	 */
	public static boolean isEquals(String tagUrl, String requestUrl) {
		return tagUrl == null ? requestUrl == null : tagUrl.equals(requestUrl);
	}
}
