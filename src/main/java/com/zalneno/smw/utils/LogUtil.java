/*
 * Sends log lines to android.util.Log at four levels. All of them are gated by the public DEBUG
 * flag, which any code can switch off at run time.
 */
package com.zalneno.smw.utils;

import android.util.Log;

/**
 * 日志输出
 */
public class LogUtil {

	public static boolean DEBUG = true;

	public static void log(String tag, String msg) {
		// String.valueOf turns a null message into "null", so Log still receives text.
		if (DEBUG) Log.i(tag, String.valueOf(msg));
	}

	public static void logD(String tag, String msg) {
		if (DEBUG) Log.d(tag, String.valueOf(msg));
	}

	public static void logE(String tag, String msg) {
		if (DEBUG) Log.e(tag, String.valueOf(msg));
	}

	public static void logV(String tag, String msg) {
		if (DEBUG) Log.v(tag, String.valueOf(msg));
	}
}
