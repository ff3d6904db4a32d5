package com.yy.util.file;

import android.content.Context;
import android.os.Environment;

import com.yy.util.LogUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * File and folder helpers: cache folders, names, assets and small text files.
 */
public class FileUtils {

	/**
	 * The external cache folder when external storage is mounted, else the internal one.
	 */
	public static File getDiskCacheDir(Context context) {
		File dir = null;
		if (checkSDCard()) {
			dir = context.getExternalCacheDir();
		}
		if (dir == null) {
			dir = context.getCacheDir();
		}
		return dir;
	}

	/** The internal cache folder's path. */
	public static String getAppCacheDir(Context context) {
		return context.getCacheDir().getAbsolutePath();
	}

	/** The internal files folder's path. */
	public static String getAppFilesDir(Context context) {
		return context.getFilesDir().getAbsolutePath();
	}

	/**
	 * Makes the cache folders the app writes to: audio, image and message.
	 */
	public static void initCacheFile(Context context) {
		String diskCache = getDiskCacheDir(context).getAbsolutePath();
		new File(diskCache + "/audio/").mkdirs();
		new File(diskCache + "/image/").mkdirs();
		new File(diskCache + "/message/").mkdirs();
		new File(getAppCacheDir(context) + "/message/").mkdirs();
	}

	/** True when external storage is mounted and writable. */
	public static boolean checkSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** The last path segment, e.g. "a.mp3" for "http://x/y/a.mp3"; "" for null. */
	public static String getFileName(String path) {
		if (path == null) {
			return "";
		}
		return path.substring(path.lastIndexOf('/') + 1);
	}

	/** The file name without its extension, e.g. "a" for "/y/a.mp3"; "" for null. */
	public static String getFileNameNoSuffix(String path) {
		String name = getFileName(path);
		int dot = name.lastIndexOf('.');
		return dot > 0 ? name.substring(0, dot) : name;
	}

	/** The extension without the dot, e.g. "jpg"; "" when there is none. */
	public static String getFileExtName(String path) {
		String name = getFileName(path);
		int dot = name.lastIndexOf('.');
		return dot >= 0 ? name.substring(dot + 1) : "";
	}

	/** Bytes free for this app on the file's partition. */
	public static long getUsableSpace(File path) {
		return path.getUsableSpace();
	}

	/** A size such as "1.5MB". */
	public static String formatSize(long size) {
		DecimalFormat df = new DecimalFormat("#.##");
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024 * 1024) {
			return df.format(size / 1024.0) + "KB";
		} else if (size < 1024L * 1024 * 1024) {
			return df.format(size / (1024.0 * 1024)) + "MB";
		}
		return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
	}

	/**
	 * The whole asset as UTF-8 text, "" when it cannot be read. With newLine each line keeps a
	 * "\n"; otherwise the lines are joined directly.
	 */
	public static String getFromAssets(Context context, String fileName, boolean newLine) {
		StringBuilder sb = new StringBuilder();
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(context.getAssets().open(fileName), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				sb.append(line);
				if (newLine) {
					sb.append('\n');
				}
			}
		} catch (IOException e) {
			LogUtils.e(e);
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					LogUtils.e(e);
				}
			}
		}
		return sb.toString();
	}

	/**
	 * Appends a time-stamped line to log.txt in the app's folder on external storage (a debug
	 * log).
	 */
	public static void writeFileSdcard(String line) {
		if (!checkSDCard()) {
			return;
		}
		String dir = Environment.getExternalStorageDirectory().getAbsolutePath() + FileConstants.RESOURCE_DIRECTORY;
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
		writeStringToFile(time + " " + line + "\n", dir, dir + "log.txt", true);
	}

	/**
	 * Writes the text (UTF-8) to path, making dir first; append adds to the end.
	 */
	public static void writeStringToFile(String content, String dir, String path, boolean append) {
		new File(dir).mkdirs();
		Writer writer = null;
		try {
			writer = new OutputStreamWriter(new FileOutputStream(path, append), "UTF-8");
			writer.write(content == null ? "" : content);
		} catch (IOException e) {
			LogUtils.e(e);
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
					LogUtils.e(e);
				}
			}
		}
	}
}
