package com.umeng.socialize.bean;

/**
 * Stand-in for the Umeng social SDK's platform enum (not served by any registry), used by both the
 * v6 names (ShareActivity) and the older names (LoginFragmentBackup).
 */
public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, QQ, SINA
}
