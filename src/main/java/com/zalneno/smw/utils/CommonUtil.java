/*
 * Reads app and device facts (manifest meta-data, version name, Android ID, screen size, network
 * state) and offers small helpers for strings and views that tolerate null input. Every method is
 * static and stands alone. Lookups that fail return "" or false instead of throwing, so callers
 * can use the result directly.
 */
package com.zalneno.smw.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.view.View;

import java.util.Collection;

/**
 * 通用工具
 */
public class CommonUtil {

	/** 读取 AndroidManifest.xml 中 application 的 meta-data */
	public static String getManifestKey(Context context, String metaDataName) {
		// Returns "" both when the package can't be found and when the key is absent.
		// String.valueOf turns meta-data that isn't text into its text form, for example a number
		// the manifest stored as an Integer.
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			if (info.metaData != null && info.metaData.get(metaDataName) != null) {
				return String.valueOf(info.metaData.get(metaDataName));
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return "";
	}

	/** 渠道号 */
	public static String getAppKey(Context context) {
		return getManifestKey(context, "TD_CHANNEL_ID");
	}

	/** 应用版本名 */
	public static String getVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/** 系统版本 */
	public static String getSdkVersion(Context context) {
		return Build.VERSION.RELEASE;
	}

	public static String getDeviceID(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// ANDROID_ID may be null, so callers get "" instead of null.
		return id == null ? "" : id;
	}

	public static int getWindowWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getWindowHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static int dip2px(Context context, float dpValue) {
		return UIUtil.dip2px(context, dpValue);
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing connectivity service and a missing active network both count as offline.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean equals(Object a, Object b) {
		// Two nulls are equal and a single null is not; otherwise a.equals(b) decides.
		return a == null ? b == null : a.equals(b);
	}

	/** 去掉 emoji 等 BMP 以外的字符 */
	public static String filterEmoji(String source) {
		if (source == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < source.length(); i++) {
			char c = source.charAt(i);
			// Drops every UTF-16 surrogate char, so any character above U+FFFF loses both of its
			// halves. It also drops each char in the U+2600 to U+27BF block and keeps all other
			// chars in order.
			if (!Character.isSurrogate(c) && !(c >= 0x2600 && c <= 0x27BF)) {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/** 在 views 中查找 tag 等于 tag 的 View */
	public static View findViewByTag(View[] views, Object tag) {
		if (views == null || tag == null) {
			return null;
		}
		for (View v : views) {
			// Returns the first view whose tag equals the given tag, skipping null entries; with
			// no match it returns null.
			if (v != null && tag.equals(v.getTag())) {
				return v;
			}
		}
		return null;
	}

	/** 以逗号连接 */
	public static String listToString(Collection<String> list) {
		StringBuilder sb = new StringBuilder();
		for (String s : list) {
			// The comma goes before every element but the first. Because the check reads the
			// builder's length, leading empty strings add no comma: {"a", "b"} gives "a,b", {"",
			// "b"} gives "b", and an empty collection gives "".
			if (sb.length() > 0) {
				sb.append(",");
			}
			sb.append(s);
		}
		return sb.toString();
	}
}
