package com.yy;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.yy.listener.LocationUpdate;
import com.yy.util.image.YYImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The library's application: process singleton, screen metrics, the volley queue and image
 * loaders, and the location client. The app's application extends it and supplies the
 * configuration (URLs, names, platform info) through the abstract methods.
 */
public abstract class BaseApplication extends Application {
	private static BaseApplication instance;
	/** Set by the first activity of a process; null means the process was recreated. */
	public static Object processGuarder;

	private int densityDpi;
	private float density;
	private int startedActivities;
	private RequestQueue mRequestQueue;
	private YYImageLoader mImageLoader;
	private YYImageLoader mPhotoAlbumImgLoader;
	private LocationClient mLocationClient;
	private final List<LocationUpdate> mLocationUpdates = new ArrayList<LocationUpdate>();

	public static BaseApplication getInstance() {
		return instance;
	}

	public void setInstance(BaseApplication application) {
		instance = application;
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		instance = this;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		DisplayMetrics dm = getResources().getDisplayMetrics();
		densityDpi = dm.densityDpi;
		density = dm.density;
		BasePreferences pref = BasePreferences.getInstance();
		pref.setScreenWidth(dm.widthPixels);
		pref.setScreenHeight(dm.heightPixels);
		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			@Override
			public void onActivityStarted(Activity activity) {
				startedActivities++;
			}

			@Override
			public void onActivityStopped(Activity activity) {
				startedActivities--;
			}

			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
			}

			@Override
			public void onActivityResumed(Activity activity) {
			}

			@Override
			public void onActivityPaused(Activity activity) {
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			}

			@Override
			public void onActivityDestroyed(Activity activity) {
			}
		});
	}

	/**
	 * True while one of the app's activities is started (visible).
	 */
	public boolean isForeground() {
		return startedActivities > 0;
	}

	public int getDensityDpi() {
		return densityDpi;
	}

	public void setDensityDpi(int densityDpi) {
		this.densityDpi = densityDpi;
	}

	public float getDensity() {
		return density;
	}

	public void setDensity(float density) {
		this.density = density;
	}

	public synchronized RequestQueue getRequestQueue() {
		if (mRequestQueue == null) {
			mRequestQueue = Volley.newRequestQueue(this);
		}
		return mRequestQueue;
	}

	/**
	 * Loader for head images and icons; its memory cache takes an eighth of the heap.
	 */
	public synchronized YYImageLoader getImageLoader() {
		if (mImageLoader == null) {
			mImageLoader = new YYImageLoader(getRequestQueue(), new BitmapLruCache((int) (Runtime.getRuntime().maxMemory() / 8)));
		}
		return mImageLoader;
	}

	/**
	 * Loader for album photos, with its own memory cache (a sixteenth of the heap).
	 */
	public synchronized YYImageLoader getPhotoAlbumImgLoader() {
		if (mPhotoAlbumImgLoader == null) {
			mPhotoAlbumImgLoader = new YYImageLoader(getRequestQueue(), new BitmapLruCache((int) (Runtime.getRuntime().maxMemory() / 16)));
		}
		return mPhotoAlbumImgLoader;
	}

	/**
	 * The one location client; each fix goes to the attached LocationUpdate listeners.
	 */
	public synchronized LocationClient getLocationClient() {
		if (mLocationClient == null) {
			mLocationClient = new LocationClient(this);
			mLocationClient.registerLocationListener(new BDLocationListener() {
				@Override
				public void onReceiveLocation(BDLocation location) {
					List<LocationUpdate> listeners;
					synchronized (mLocationUpdates) {
						listeners = new ArrayList<LocationUpdate>(mLocationUpdates);
					}
					for (LocationUpdate listener : listeners) {
						listener.update(location);
					}
				}
			});
		}
		return mLocationClient;
	}

	public void attachLocationUpdate(LocationUpdate listener) {
		synchronized (mLocationUpdates) {
			if (listener != null && !mLocationUpdates.contains(listener)) {
				mLocationUpdates.add(listener);
			}
		}
	}

	public void detachLocationUpdate(LocationUpdate listener) {
		synchronized (mLocationUpdates) {
			mLocationUpdates.remove(listener);
		}
	}

	/** Name of the JavaScript interface of the web pages. */
	public abstract String jsInterfaceName();

	/** Suffix of interface URLs, e.g. ".do". */
	public abstract String getInterfaceUrlSuffix();

	/** Root of interface URLs, ending in "/". */
	public abstract String getInterfaceUrlHost();

	public abstract String getUmsAppName();

	public abstract String getUmsUploadUrl();

	public abstract boolean isShowBrowser();

	public abstract String getBrowserUrl();

	public abstract String getDestReqHost();

	public abstract String getDestReqUrl();

	public abstract String getDestIp();

	public abstract String getAppDir();

	/** Platform info sent as "platformInfo" with every request. */
	public abstract JSONObject getPlatformInfoRequest();

	/** The url with the platform info appended as query parameters. */
	public abstract String getUrlPlatformInfo(String url);

	/** Class name of the activity ExitUtils returns to. */
	public abstract String getExitRootActivityName();

	public abstract boolean isOpenMAA();

	public abstract boolean isLogDebug();

	public abstract String getActivationName();

	/**
	 * Memory cache of decoded bitmaps, sized in bytes.
	 */
	private static class BitmapLruCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

		BitmapLruCache(int maxBytes) {
			super(maxBytes);
		}

		@Override
		protected int sizeOf(String key, Bitmap bitmap) {
			return bitmap.getRowBytes() * bitmap.getHeight();
		}

		@Override
		public Bitmap getBitmap(String url) {
			return get(url);
		}

		@Override
		public void putBitmap(String url, Bitmap bitmap) {
			put(url, bitmap);
		}
	}
}
