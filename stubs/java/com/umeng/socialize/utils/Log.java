package com.umeng.socialize.utils;

/**
 * Stand-in for the older Umeng social SDK's log switch (not served by any registry).
 */
public class Log {
    public static boolean LOG = false;
}
