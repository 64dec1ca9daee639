package com.umeng.socialize;

/**
 * Stand-in for the Umeng social SDK v6's PlatformConfig (not served by any registry). There is no
 * share or sign-in service here, so the platform ids are taken and not used.
 */
public class PlatformConfig {
    public static void setWeixin(String id, String secret) {
    }

    public static void setQQZone(String id, String key) {
    }

    public static void setSinaWeibo(String key, String secret, String redirectUrl) {
    }
}
