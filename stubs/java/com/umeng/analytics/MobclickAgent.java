package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Umeng analytics SDK's MobclickAgent (not served by any registry).
 * Sends nothing anywhere: page and session calls are only written to the log when debug mode is on.
 */
public class MobclickAgent {
    private static boolean debug;

    public static void openActivityDurationTrack(boolean enable) {
    }

    public static void setDebugMode(boolean debugMode) {
        debug = debugMode;
    }

    public static void onPageStart(String page) {
        log("onPageStart " + page);
    }

    public static void onPageEnd(String page) {
        log("onPageEnd " + page);
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    private static void log(String msg) {
        if (debug) {
            Log.d("MobclickAgent", msg);
        }
    }
}
