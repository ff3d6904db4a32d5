package com.yy.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.yy.BaseApplication;
import com.yy.BasePreferences;
import com.yy.R;
import com.yy.util.string.StringUtils;

import java.io.File;
import java.util.List;
import java.util.Random;
import java.util.UUID;

/**
 * Static helpers of the base library: toasts, manifest meta-data, device facts and launcher
 * shortcuts. The app's Tools extends it.
 */
public class BaseTools {
	private static final String ACTION_INSTALL_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";
	private static final String ACTION_UNINSTALL_SHORTCUT = "com.android.launcher.action.UNINSTALL_SHORTCUT";
	/** Internal storage below this many bytes counts as full. */
	private static final long MIN_INTERNAL_SPACE = 5 * 1024 * 1024;
	private static final Random RANDOM = new Random();
	private static long lastClickTime;

	public static void showToast(String msg) {
		showToast(msg, Toast.LENGTH_SHORT);
	}

	public static void showToast(int resId) {
		showToast(BaseApplication.getInstance().getString(resId));
	}

	/**
	 * Shows the text as a system toast; from a background thread it is posted to the main thread.
	 * Empty texts show nothing.
	 */
	public static void showToast(final String msg, final int duration) {
		if (StringUtils.isEmpty(msg)) {
			return;
		}
		final Context context = BaseApplication.getInstance();
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Toast.makeText(context, msg, duration).show();
		} else {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, msg, duration).show();
				}
			});
		}
	}

	/**
	 * The id of this installation: made once (a random UUID) and kept in BasePreferences.
	 */
	public static synchronized String getUniqueId(Context context) {
		BasePreferences pref = BasePreferences.getInstance();
		String uniqueId = pref.getUniqueId();
		if (StringUtils.isEmpty(uniqueId)) {
			uniqueId = UUID.randomUUID().toString().replace("-", "");
			pref.setUniqueId(uniqueId);
		}
		return uniqueId;
	}

	/**
	 * The application's manifest meta-data value as text, or "" when absent.
	 */
	public static String getMeta(String key) {
		Bundle metaData = getMetaData();
		Object value = metaData == null ? null : metaData.get(key);
		return value == null ? "" : value.toString();
	}

	/**
	 * The application's manifest meta-data value as a boolean (false when absent).
	 */
	public static boolean getMetaBoolean(String key) {
		Bundle metaData = getMetaData();
		Object value = metaData == null ? null : metaData.get(key);
		return value != null && Boolean.parseBoolean(value.toString());
	}

	private static Bundle getMetaData() {
		try {
			Context context = BaseApplication.getInstance();
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			return ai.metaData;
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/**
	 * True while one of the app's activities is on screen.
	 */
	public static boolean isRunningForeground() {
		BaseApplication app = BaseApplication.getInstance();
		return app != null && app.isForeground();
	}

	public static boolean isEmpty(List<?> list) {
		return list == null || list.isEmpty();
	}

	/**
	 * A random number from min to max, both included.
	 */
	public static int getRandomInt(int min, int max) {
		return min + RANDOM.nextInt(max - min + 1);
	}

	/**
	 * The device's own phone number, or "" when the SIM does not tell it or it may not be read.
	 */
	public static String getPhoneNumber() {
		try {
			TelephonyManager tm = (TelephonyManager) BaseApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
			String number = tm.getLine1Number();
			return number == null ? "" : number;
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * The SMS service centre of the latest received message, or "" when none can be read.
	 */
	public static String getSmsCenterAddress() {
		Cursor cursor = null;
		try {
			cursor = BaseApplication.getInstance().getContentResolver().query(Uri.parse("content://sms/inbox"),
					new String[] { "service_center" }, "service_center is not null", null, "date desc");
			if (cursor != null && cursor.moveToFirst()) {
				String address = cursor.getString(0);
				return address == null ? "" : address;
			}
		} catch (Exception e) {
			LogUtils.e(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return "";
	}

	/**
	 * True when called again within 500 ms of the previous call.
	 */
	public static synchronized boolean isFastDoubleClick() {
		long now = System.currentTimeMillis();
		if (now - lastClickTime < 500) {
			return true;
		}
		lastClickTime = now;
		return false;
	}

	/**
	 * True when some activity can handle the intent.
	 */
	public static boolean isIntentSafe(Activity activity, Intent intent) {
		List<?> activities = activity.getPackageManager().queryIntentActivities(intent, 0);
		return activities != null && activities.size() > 0;
	}

	/**
	 * True when the internal data storage has less than 5 MB left. The flag does not change the
	 * answer; callers pass it for their own logs.
	 */
	public static boolean isInternalMemoryFull(Context context, boolean flag) {
		File dataDir = context.getFilesDir();
		if (dataDir == null) {
			dataDir = Environment.getDataDirectory();
		}
		return dataDir.getUsableSpace() < MIN_INTERNAL_SPACE;
	}

	/**
	 * True when the launcher lists a shortcut titled with the app name. Launchers that do not
	 * expose their favourites answer false.
	 */
	public static boolean hasShortcut() {
		Context context = BaseApplication.getInstance();
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(Uri.parse("content://com.android.launcher.settings/favorites?notify=true"),
					new String[] { "title" }, "title=?", new String[] { context.getString(R.string.app_name) }, null);
			return cursor != null && cursor.getCount() > 0;
		} catch (Exception e) {
			return false;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Asks the launcher to add a home-screen shortcut that starts the given activity.
	 */
	public static void addShortCut(Activity activity) {
		Intent shortcut = new Intent(ACTION_INSTALL_SHORTCUT);
		shortcut.putExtra("duplicate", false);
		fillShortcut(activity, shortcut);
		activity.sendBroadcast(shortcut);
	}

	/**
	 * Replaces an existing shortcut: removes the one with the app name, then adds a new one.
	 */
	public static void updateOldShortCut(Activity activity) {
		Intent remove = new Intent(ACTION_UNINSTALL_SHORTCUT);
		fillShortcut(activity, remove);
		activity.sendBroadcast(remove);
		addShortCut(activity);
	}

	private static void fillShortcut(Activity activity, Intent shortcut) {
		Intent launch = new Intent(Intent.ACTION_MAIN);
		launch.addCategory(Intent.CATEGORY_LAUNCHER);
		launch.setClassName(activity, activity.getClass().getName());
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, activity.getString(R.string.app_name));
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launch);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(activity, R.drawable.ic_launcher));
	}

	/**
	 * Shows the unread count as the launcher icon's badge (launchers that listen to
	 * android.intent.action.BADGE_COUNT_UPDATE); 0 clears it.
	 */
	public static void updateShortcut(int count) {
		Context context = BaseApplication.getInstance();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		if (launch == null || launch.getComponent() == null) {
			return;
		}
		Intent badge = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
		badge.putExtra("badge_count", count < 0 ? 0 : count);
		badge.putExtra("badge_count_package_name", context.getPackageName());
		badge.putExtra("badge_count_class_name", launch.getComponent().getClassName());
		context.sendBroadcast(badge);
	}
}
