package com.umeng.socialize;

import android.content.Context;

/**
 * Stand-in for the Umeng social SDK v6's UMShareAPI (not served by any registry). There is no share
 * service here; the app only obtains the instance.
 */
public class UMShareAPI {
    private static final UMShareAPI INSTANCE = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }
}
