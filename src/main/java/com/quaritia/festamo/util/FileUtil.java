/*
 * Reads and writes single values in one private SharedPreferences file named by PREFS_NAME. Every
 * save or clear is its own edit.
 */
package com.quaritia.festamo.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small values kept between runs (login, cart count, body measurements), all in one
 * SharedPreferences file.
 */
public class FileUtil {
	private static final String PREFS_NAME = "prefs";

	private static SharedPreferences getPrefs(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static void saveString(Context context, String key, String value) {
		// apply updates the in-memory values at once and writes to disk in the background, so a
		// load right after a save already sees the new value.
		getPrefs(context).edit().putString(key, value).apply();
	}

	public static void saveInt(Context context, String key, int value) {
		getPrefs(context).edit().putInt(key, value).apply();
	}

	public static void saveLong(Context context, String key, long value) {
		getPrefs(context).edit().putLong(key, value).apply();
	}

	/**
	 * A missing key gives an empty string.
	 */
	public static String loadString(Context context, String key) {
		return getPrefs(context).getString(key, "");
	}

	public static int loadInt(Context context, String key, int defValue) {
		// defValue is returned when the key has never been saved.
		return getPrefs(context).getInt(key, defValue);
	}

	public static void clearValue(Context context, String key) {
		// After removal loadString gives "" again; for example, clearing "pref_email" makes
		// AppUtil.isLogin return false.
		getPrefs(context).edit().remove(key).apply();
	}
}
