/*
 * Stores and reads app settings in one private SharedPreferences file held in a static field. init
 * sets the field from the application context, and getSp calls init on first use, so every method
 * works without an explicit init.
 */
package com.zalneno.smw.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用配置存取（SharedPreferences "config"）
 */
public class SpUtils {

	private static final String SP_NAME = "config";

	private static SharedPreferences sp;

	public static void init(Context context) {
		sp = context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
	}

	private static SharedPreferences getSp(Context context) {
		if (sp == null) {
			init(context);
		}
		return sp;
	}

	public static void putValueToSp(Context context, String key, String value) {
		// commit writes synchronously on the calling thread, and its boolean result is ignored.
		getSp(context).edit().putString(key, value).commit();
	}

	public static void putValueToSp(Context context, String key, boolean value) {
		getSp(context).edit().putBoolean(key, value).commit();
	}

	public static void putValueToSp(Context context, String key, int value) {
		getSp(context).edit().putInt(key, value).commit();
	}

	/** 没有该值时返回 "" */
	public static String getStringToSp(Context context, String key) {
		return getSp(context).getString(key, "");
	}

	public static int getIntToSp(Context context, String key) {
		// A missing key reads as 0, so a stored 0 and an absent key look the same.
		return getSp(context).getInt(key, 0);
	}

	public static boolean getBooleanToSp(Context context, String key, boolean defValue) {
		// The caller chooses the default here, unlike the string and int getters, which fix
		// theirs.
		return getSp(context).getBoolean(key, defValue);
	}

	public static void remove(Context context, String key) {
		getSp(context).edit().remove(key).commit();
	}
}
