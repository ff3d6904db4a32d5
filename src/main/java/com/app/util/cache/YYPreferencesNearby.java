/*
 * Stores nearby-feature hint flags and one card value in the application's default
 * SharedPreferences, the same file YYPreferences uses, through a lazily created single instance.
 * Each getter reads one key with a fixed default, and each setter commits one key synchronously
 * and returns commit's result. No accessor checks for a missing context, so the first getInstance
 * call must pass a non-null context.
 */
package com.app.util.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class YYPreferencesNearby {
    private static YYPreferencesNearby instance;
    /**
     * Instance field set only by the constructor. Contexts passed to later getInstance calls are
     * ignored.
     */
    private Context mContext;

    private final String TAG_IS_SHOW_LMSG_ENTER_HINT = "nearby_lmsg_enter_hint";
    private final String TAG_IS_SHOW_LMSG_CARD_HINT = "nearby_lmsg_card_hint";
    private final String TAG_IS_SHOW_LMSG_CARD_FINISH_HINT = "nearby_lmsg_card_finish_hint";
    private final String TAG_IS_FIRST_NEARBY_SEND_LMSG = "nearby_send_lmsg_first";
    private final String TAG_LMSG_CARD = "nearby_lmsg_card";

    private YYPreferencesNearby(Context context) {
        mContext = context;
    }


    public static YYPreferencesNearby getInstance(Context context) {
        // The first caller's context is kept for good. Later arguments only return the existing
        // instance.
        if (instance == null) {
            instance = new YYPreferencesNearby(context);
        }

        return instance;
    }

    private SharedPreferences.Editor getEditor() {
        SharedPreferences pref = getPreferences();
        // Returns a new editor on each call, so each setter commits just its own key.
        return pref.edit();
    }

    private SharedPreferences getPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(mContext);
    }

    public boolean isShowLmsgEnterHint() {
        // Hint flags default to true, so each hint reads as due until false is committed.
        return getPreferences().getBoolean(TAG_IS_SHOW_LMSG_ENTER_HINT, true);
    }

    public boolean setShowLmsgEnterHint(boolean b) {
        return getEditor().putBoolean(TAG_IS_SHOW_LMSG_ENTER_HINT, b).commit();
    }
    public boolean isShowLmsgCardHint() {
        return getPreferences().getBoolean(TAG_IS_SHOW_LMSG_CARD_HINT, true);
    }

    public boolean setShowLmsgCardHint(boolean b) {
        return getEditor().putBoolean(TAG_IS_SHOW_LMSG_CARD_HINT, b).commit();
    }
    public boolean isShowLmsgCardFinishHint() {
        return getPreferences().getBoolean(TAG_IS_SHOW_LMSG_CARD_FINISH_HINT, true);
    }

    public boolean setShowLmsgCardFinishHint(boolean b) {
        return getEditor().putBoolean(TAG_IS_SHOW_LMSG_CARD_FINISH_HINT, b).commit();
    }
    public boolean isFirstSendMsg() {
        // Reads true until false is committed.
        return getPreferences().getBoolean(TAG_IS_FIRST_NEARBY_SEND_LMSG, true);
    }

    public boolean setFirstSendMsg(boolean b) {
        return getEditor().putBoolean(TAG_IS_FIRST_NEARBY_SEND_LMSG, b).commit();
    }
    public String getlMsgCard() {
        // An unset card value reads as the string "0", not as null.
        return getPreferences().getString(TAG_LMSG_CARD, "0");
    }

    public boolean setlMsgCard(String str) {
        return getEditor().putString(TAG_LMSG_CARD, str).commit();
    }

}
