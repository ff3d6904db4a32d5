/*
 * Keeps small pieces of app state in the default SharedPreferences of the application context:
 * session id, crash and first-start flags, a process id, screen size, an intercept date and a
 * unique id. One lazily created instance is reached through getInstance. Every getter and setter
 * goes through getPreferences or getEditor, which take the context from BaseApplication on first
 * use. Each setter writes one key and calls commit, so it blocks until the write finishes and
 * returns whether it succeeded.
 */
package com.yy;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class BasePreferences {

    // 不可以用类直接调用的变量，单例模式
    private static BasePreferences instance;
    // Share变量名
    private final String TAG_SESSIONID = "sessionid";
    private final String TAG_IS_APP_CRASH = "isAppCrash";
    private final String TAG_IS_START_FIRST = "isStartFirst";
    private final String TAG_FORK_PROCESS_PID = "forkProcessPid";
    private final String TAG_SCREENWIDTH = "screenWidth";
    private final String TAG_SCREENHEIGHT = "screenHeight";
    private final String TAG_TODAY_MATCHMAKER_INTERCEPT = "matchmakerIntercept";
    private final String TAG_UNIQUEID = "uniqueId";
    
    /**
     * Static and filled lazily by getContext, so BaseApplication.getInstance must already return
     * the application before the first read or write.
     */
    private static Context mContext;

    public static BasePreferences getInstance(){
        // The instance is created on the first call and is then returned by every later call.
        if(null == instance){
            instance = new BasePreferences();
        }
        return instance;
    }
    
    private Context getContext() {
        if (mContext == null) {
            mContext = BaseApplication.getInstance();
        }
        return mContext;
    }

    /**
     * 获取SharedPreferences.Editor
     * @return
     */
    private SharedPreferences.Editor getEditor() {
        return getPreferences().edit();
    }

    /**
     * 获得SharedPreferences
     * @return
     */
    private SharedPreferences getPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(getContext());

    }

    public boolean setSessionId(String value){
        SharedPreferences.Editor editor = getEditor();
        editor.putString(TAG_SESSIONID, value);
        return editor.commit();
    }
    
    public String getSessionId() {
    	// Returns an empty string, not null, when no session id was stored.
    	return getPreferences().getString(TAG_SESSIONID, "");
    }

    public boolean isAppCrash() {
        return getPreferences().getBoolean(TAG_IS_APP_CRASH, false);
    }
    public boolean setAppCrash(boolean b) {
        return getEditor().putBoolean(TAG_IS_APP_CRASH, b).commit();
    }

    public boolean isStartFirst() {
    	// Defaults to true, so the app counts as first started until setStartFirst(false) has been
    	// committed.
    	return getPreferences().getBoolean(TAG_IS_START_FIRST, true);
    }
    public boolean setStartFirst(boolean b) {
    	return getEditor().putBoolean(TAG_IS_START_FIRST, b).commit();
    }
    
    /**
     * Returns -1 when no pid has been stored; both screen dimensions use the same -1 value for
     * "not stored".
     */
    public int getForkProcessPid() {
    	return getPreferences().getInt(TAG_FORK_PROCESS_PID, -1);
    }
    public boolean setForkProcessPid(int value) {
    	return getEditor().putInt(TAG_FORK_PROCESS_PID, value).commit();
    }
    
    public int getScreenWidth() {
    	return getPreferences().getInt(TAG_SCREENWIDTH, -1);
    }
    public boolean setScreenWidth(int value) {
    	return getEditor().putInt(TAG_SCREENWIDTH, value).commit();
    }
    
    public int getScreenHeight() {
    	return getPreferences().getInt(TAG_SCREENHEIGHT, -1);
    }
    public boolean setScreenHeight(int value) {
    	return getEditor().putInt(TAG_SCREENHEIGHT, value).commit();
    }
    
    public String getMatchmakerInterceptDate() {
    	// Unlike the other string getters, this one returns null when nothing was stored, so
    	// callers must null-check before comparing dates.
    	return getPreferences().getString(TAG_TODAY_MATCHMAKER_INTERCEPT, null);
    }
    
    public boolean setMatchmakerInterceptDate(String date) {
    	return getEditor().putString(TAG_TODAY_MATCHMAKER_INTERCEPT, date).commit();
    }
    
    /**
     * 获取首次启动APP唯一标识
     * @return
     */
    public String getUniqueId() {
    	SharedPreferences preference = getPreferences();
    	return preference != null ? preference.getString(TAG_UNIQUEID, "") : "";
    }
    
    /**
     * 保存首次启动APP唯一标识
     * @param uniqueId
     * @return
     */
    public boolean setUniqueId(String uniqueId) {
    	SharedPreferences.Editor editor = getEditor();
    	return editor != null ? editor.putString(TAG_UNIQUEID, uniqueId).commit() : false;
    }
    
}
