package com.umeng.socialize.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.UMSsoHandler;

/**
 * Stand-in for the older Umeng social SDK's UMSocialService (not served by any registry). No
 * third-party sign-in service is reachable here: authorization fails with an error, platform info
 * comes back with a non-200 status and no data, and removing an authorization succeeds (there is
 * none). No SSO handler waits for an activity result.
 */
public class UMSocialService {
    /** Status reported when a platform cannot be reached. */
    private static final int STATUS_UNAVAILABLE = 503;

    private final Config config = new Config();

    public void doOauthVerify(Context context, SHARE_MEDIA platform, SocializeListeners.UMAuthListener listener) {
        listener.onStart(platform);
        listener.onError(new SocializeException(platform + " sign-in is not available"), platform);
    }

    public void getPlatformInfo(Context context, SHARE_MEDIA platform, SocializeListeners.UMDataListener listener) {
        listener.onStart();
        listener.onComplete(STATUS_UNAVAILABLE, null);
    }

    public void deleteOauth(Context context, SHARE_MEDIA platform,
            SocializeListeners.SocializeClientListener listener) {
        listener.onStart();
        listener.onComplete(200, new SocializeEntity());
    }

    public Config getConfig() {
        return config;
    }

    public static class Config {
        public UMSsoHandler getSsoHandler(int requestCode) {
            return null;
        }
    }
}
