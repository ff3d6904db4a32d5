package com.yy.util.image;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

/**
 * Volley's ImageLoader plus what the maker's volley added: a cache lookup by size, and loads that
 * deliver the bitmap round (circle) or with rounded corners. The cache keeps the plain bitmap;
 * the shape is drawn for each delivery.
 */
public class YYImageLoader extends ImageLoader {
	private final ImageCache mCache;

	public YYImageLoader(RequestQueue queue, ImageCache imageCache) {
		super(queue, imageCache);
		this.mCache = imageCache;
	}

	/**
	 * The bitmap a get(url, listener, maxWidth, maxHeight) has cached, or null.
	 */
	public Bitmap getBitmapFromCache(String url, int maxWidth, int maxHeight) {
		return mCache.getBitmap("#W" + maxWidth + "#H" + maxHeight + "#S" + ImageView.ScaleType.CENTER_INSIDE.ordinal() + url);
	}

	/**
	 * Loads like get(url, listener, maxWidth, maxHeight); with isRound the bitmap is delivered cut
	 * to a circle.
	 */
	public ImageContainer get(String url, ImageListener listener, int maxWidth, int maxHeight, boolean isRound) {
		if (!isRound) {
			return get(url, listener, maxWidth, maxHeight);
		}
		return get(url, shaped(listener, -1f), maxWidth, maxHeight);
	}

	/**
	 * Loads like get(url, listener, maxWidth, maxHeight) and delivers the bitmap with corners of
	 * the given radius in pixels.
	 */
	public ImageContainer get(String url, ImageListener listener, int maxWidth, int maxHeight, float roundAngle) {
		if (roundAngle <= 0) {
			return get(url, listener, maxWidth, maxHeight);
		}
		return get(url, shaped(listener, roundAngle), maxWidth, maxHeight);
	}

	/**
	 * Wraps the listener so it receives the shaped bitmap; radius -1 means a circle.
	 */
	private ImageListener shaped(final ImageListener listener, final float radius) {
		return new ImageListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				listener.onErrorResponse(error);
			}

			@Override
			public void onResponse(ImageContainer response, boolean isImmediate) {
				Bitmap bitmap = response.getBitmap();
				if (bitmap == null) {
					listener.onResponse(response, isImmediate);
				} else {
					listener.onResponse(new ImageContainer(shape(bitmap, radius), response.getRequestUrl(), null, listener), isImmediate);
				}
			}
		};
	}

	private static Bitmap shape(Bitmap source, float radius) {
		int width = source.getWidth();
		int height = source.getHeight();
		RectF rect;
		if (radius < 0) {
			int size = Math.min(width, height);
			float left = (width - size) / 2f;
			float top = (height - size) / 2f;
			rect = new RectF(left, top, left + size, top + size);
			radius = size / 2f;
		} else {
			rect = new RectF(0, 0, width, height);
		}
		Bitmap output = Bitmap.createBitmap((int) rect.width(), (int) rect.height(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		canvas.translate(-rect.left, -rect.top);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		canvas.drawRoundRect(rect, radius, radius, paint);
		return output;
	}
}
