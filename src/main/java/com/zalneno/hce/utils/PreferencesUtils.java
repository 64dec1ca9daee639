/*
 * Stores and reads string settings through Android SharedPreferences, where each call names both
 * the preferences file and the key.
 */
package com.zalneno.hce.utils;

import android.content.Context;

/**
 * String settings of the card module, one SharedPreferences file per name.
 */
public class PreferencesUtils {
	private static final PreferencesUtils instance = new PreferencesUtils();

	public static PreferencesUtils getInstance() {
		return instance;
	}

	public void saveString(Context context, String file, String key, String value) {
		// commit() writes synchronously on the calling thread, and its boolean result is not
		// checked.
		context.getSharedPreferences(file, Context.MODE_PRIVATE).edit()
				.putString(key, value).commit();
	}

	public String takeString(Context context, String file, String key) {
		// A missing key or a file never written yields "" rather than null, so callers can test
		// isEmpty() directly.
		return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, "");
	}
}
