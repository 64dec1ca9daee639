/*
 * Keeps one text value under its key in a private preferences file, read once when the helper is
 * created.
 */
package com.zalneno.smw.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 以 key 缓存一段文本（通常为 JSON）。创建时读入，setValue 只改内存，save 写入存储。
 */
public class CacheHelper {

	private static final String CACHE_NAME = "cache_helper";

	private SharedPreferences sp;
	private String key;
	private String value;

	public CacheHelper(Context context, String key) {
		// The application context means the helper holds no reference to an Activity.
		this.sp = context.getApplicationContext().getSharedPreferences(CACHE_NAME, Context.MODE_PRIVATE);
		this.key = key;
		// A missing key reads as the empty string.
		this.value = sp.getString(key, "");
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	/** 重新从存储读取 */
	public String regetValue() {
		// Any value that was set but not saved is discarded.
		value = sp.getString(key, "");
		return value;
	}

	public void save() {
		// commit writes synchronously, and its result is not checked.
		sp.edit().putString(key, value).commit();
	}
}
