/*
 * Detects MIUI by reading a system property through reflection on the hidden SystemProperties
 * class.
 */
package com.zalneno.smw.utils;

import android.content.Context;

import java.lang.reflect.Method;

/**
 * 判断是否小米 MIUI 系统
 */
public class MIUIUtils {

	private static final String KEY_MIUI_VERSION_NAME = "ro.miui.ui.version.name";

	public static boolean isMIUI(Context context) {
		try {
			Class<?> c = Class.forName("android.os.SystemProperties");
			Method get = c.getMethod("get", String.class, String.class);
			// get(key, default) is static, hence the null receiver. With an empty default, a
			// missing property reads as "" and gives false; any reflection failure also gives
			// false.
			String name = (String) get.invoke(null, KEY_MIUI_VERSION_NAME, "");
			return name != null && name.length() > 0;
		} catch (Exception e) {
			return false;
		}
	}
}
