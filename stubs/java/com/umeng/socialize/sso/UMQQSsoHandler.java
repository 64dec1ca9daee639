package com.umeng.socialize.sso;

import android.app.Activity;

/**
 * Stand-in for the older Umeng social SDK's QQ SSO handler (not served by any registry).
 */
public class UMQQSsoHandler extends UMSsoHandler {
    public UMQQSsoHandler(Activity activity, String appId, String appKey) {
    }
}
