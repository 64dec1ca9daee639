package com.umeng.socialize.controller;

/**
 * Stand-in for the older Umeng social SDK's UMServiceFactory (not served by any registry).
 */
public class UMServiceFactory {
    public static UMSocialService getUMSocialService(String descriptor) {
        return new UMSocialService();
    }
}
