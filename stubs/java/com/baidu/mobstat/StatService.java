package com.baidu.mobstat;

import android.content.Context;

/**
 * Stand-in for Baidu's mobile statistics SDK (analytics). The served mtj-sdk jar fails bytecode verification
 * under Robolectric, the app's host here, so this replaces it. Sends nothing anywhere.
 */
public class StatService {

    public static void start(Context context) {
    }

    public static void onPageStart(Context context, String page) {
    }

    public static void onPageEnd(Context context, String page) {
    }
}
