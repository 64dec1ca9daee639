package com.umeng.socialize.sso;

import android.content.Intent;

/**
 * Stand-in for the older Umeng social SDK's SSO handler base (not served by any registry). No
 * platform app (QQ, WeChat) is installed here: adding the handler changes nothing, it reports the
 * client as not installed and has no authorization result to handle.
 */
public abstract class UMSsoHandler {
    public void addToSocialSDK() {
    }

    public boolean isClientInstalled() {
        return false;
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
