package com.tendcloud.tenddata;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the TalkingData analytics SDK's TCAgent (not served by any registry).
 * Sends nothing anywhere: it keeps the app id and logs page starts and ends.
 */
public class TCAgent {
    private static String appId;

    public static void init(Context context, String id, String channelId) {
        appId = id;
    }

    public static void setReportUncaughtExceptions(boolean report) {
    }

    public static void onPageStart(Context context, String page) {
        Log.d("TCAgent", appId + " onPageStart " + page);
    }

    public static void onPageEnd(Context context, String page) {
        Log.d("TCAgent", appId + " onPageEnd " + page);
    }
}
