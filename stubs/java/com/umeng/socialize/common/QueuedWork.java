package com.umeng.socialize.common;

/**
 * Stand-in for the Umeng social SDK v6's QueuedWork switch (not served by any registry).
 */
public class QueuedWork {
    public static boolean isUseThreadPool = true;
}
