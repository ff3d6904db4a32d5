package com.app.business;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.app.constants.KeyConstants;
import com.yy.util.string.StringUtils;

/**
 * Finds the login an older install of the app left behind, for the start screen to log in with
 * when the account database is empty. The older install kept the account and password in the
 * default shared preferences under KeyConstants.KEY_ACCOUNT and KEY_PASSWORD.
 */
public class UserDataGetter {

	/**
	 * The account and password found.
	 */
	public static class UserData {
		public String userName;
		public String password;
	}

	/**
	 * @return the stored account and password, or null when either is missing
	 */
	public static UserData getUserData(Context context) {
		if (context == null) {
			return null;
		}
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		String account = pref.getString(KeyConstants.KEY_ACCOUNT, null);
		String password = pref.getString(KeyConstants.KEY_PASSWORD, null);
		if (StringUtils.isEmpty(account) || StringUtils.isEmpty(password)) {
			return null;
		}
		UserData data = new UserData();
		data.userName = account;
		data.password = password;
		return data;
	}
}
