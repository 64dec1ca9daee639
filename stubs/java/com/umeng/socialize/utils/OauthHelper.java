package com.umeng.socialize.utils;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Stand-in for the older Umeng social SDK's OauthHelper (not served by any registry): no platform
 * can authorize here, so none is ever authenticated.
 */
public class OauthHelper {
    public static boolean isAuthenticatedAndTokenNotExpired(Context context, SHARE_MEDIA platform) {
        return false;
    }
}
