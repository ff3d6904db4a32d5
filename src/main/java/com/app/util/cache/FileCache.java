/*
 * Persists small pieces of app state to files: the search filter settings and cached 缘分 JSON under
 * a "message" folder in cache directories, and the session id under the app's private files
 * directory. Each save writes through FileCacheUtils or FileUtils. Each read casts the stored
 * object back and returns null when the read yields null or another type. The clear methods delete
 * the same directory and name that the matching save used. getYuanFenSaveTime reads the cached
 * file's modification time directly to report when the 缘分 data was saved.
 */
package com.app.util.cache;

import android.content.Context;

import com.app.YYApplication;
import com.app.model.SearchLoveFilter;
import com.yy.util.file.FileCacheUtils;
import com.yy.util.file.FileConstants;
import com.yy.util.file.FileUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class FileCache {

    /**
     * Name of the session id file, appended directly to the resource directory path.
     */
    private static final String filePath = "sd";
    private static final String searchLoveFilterFileName = "searchLoveFilter";
    private static final String yuanfenFileName = "yf";

    /**
     * @Description 保存筛选设置结果
     */
    public static void saveSearchLoveFilter(Context context, SearchLoveFilter searchLoveFilter) {
        // Filter settings go under the disk cache directory, while 缘分 data uses the app cache
        // directory; the save, read and clear calls for each item must use the same directory and
        // name.
        FileCacheUtils.writeObject(FileUtils.getDiskCacheDir(context).getAbsolutePath() + "/message/", searchLoveFilterFileName, searchLoveFilter);
    }

    /**
     * @Description 得到筛选设置的数据
     */
    public static SearchLoveFilter getSearchLoveFilter(Context context) {
        Object object = FileCacheUtils.readObject(FileUtils.getDiskCacheDir(context).getAbsolutePath() + "/message/", searchLoveFilterFileName);
        SearchLoveFilter searchLoveFilter = null;
        // A null read and a stored object of another class both yield null, so callers must handle
        // the case where no filter is saved.
        if (object instanceof SearchLoveFilter) {
            searchLoveFilter = (SearchLoveFilter) object;
        }
        return searchLoveFilter;
    }

    /**
     * @Description 清除筛选设置的数据
     */
    public static boolean clearSearchLoveFilter(Context context) {
        return FileCacheUtils.deleteFile(FileUtils.getDiskCacheDir(context).getAbsolutePath() + "/message/", searchLoveFilterFileName);
    }

    /**
     * @Description 应用私有目录中保存sessionId
     */
    public static void saveSessionId(String sessionId) {
        String sdcardPath = YYApplication.getInstance().getFilesDir().getAbsolutePath() + FileConstants.RESOURCE_DIRECTORY;
        FileUtils.writeStringToFile(sessionId, sdcardPath, sdcardPath + filePath, false);
    }

    /**
     * @Description 得到应用私有目录中保存的sessionId
     */
    public static String getSessionId() {
        String sdcardPath = YYApplication.getInstance().getFilesDir().getAbsolutePath() + FileConstants.RESOURCE_DIRECTORY;

        String sessionId = null;
        Object object = FileCacheUtils.readObject(sdcardPath, sdcardPath + filePath);
        // Only a stored String is returned as the session id; anything else yields null.
        if (object instanceof String) {
            sessionId = (String) object;
        }
        return sessionId;
    }

    /**
     * @Description 缘分数据缓存本地
     */
    public static void saveYuanfenToLocal(Context context, String json) {
        FileCacheUtils.writeObject(FileUtils.getAppCacheDir(context) + "/message/", yuanfenFileName, json);
    }

    /**
     * @Description 获取本地缘分数据
     */
    public static String getLocalYuanfen(Context context) {
        Object object = FileCacheUtils.readObject(FileUtils.getAppCacheDir(context) + "/message/", yuanfenFileName);
        String realFile = null;
        if (object instanceof String) {
            realFile = (String) object;
        }
        return realFile;
    }

    /**
     * @Description 读取本地缘分数据保存的时间
     */
    public static String getYuanFenSaveTime(Context context) {
        String path = FileUtils.getAppCacheDir(context) + "/message/";
        // The file name is built by hand from the folder plus "yf.cache", so it must match the
        // name under which saveYuanfenToLocal's entry is stored; File tolerates the doubled slash.
        String fileName = path + "/" + yuanfenFileName + ".cache";
        File file = new File(fileName);
        if (file.exists()) {
            long data = file.lastModified();
            // lastModified returns 0 when the time cannot be read, so that case falls through to
            // the empty string, just like a missing file.
            if (data > 0) {
                Calendar cal = Calendar.getInstance();
                // SimpleDateFormat formats in the device's default time zone and locale, down to
                // the minute.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

                cal.setTimeInMillis(data);
                return sdf.format(cal.getTime());
            }
        }
        // An empty string, not null, signals that no save time is known.
        return "";
    }

    /**
     * @Description 清除本地缘分数据
     */
    public static boolean clearLocalYuanfen(Context context) {
        return FileCacheUtils.deleteFile(FileUtils.getAppCacheDir(context) + "/message/", yuanfenFileName);
    }


}
