package com.umeng.socialize;

/**
 * Stand-in for the Umeng social SDK v6's Config (not served by any registry).
 */
public class Config {
    public static boolean DEBUG = false;
}
