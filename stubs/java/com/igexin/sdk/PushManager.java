package com.igexin.sdk;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Getui push SDK's PushManager (not served by any registry).
 * There is no push service here: tags and alias are only logged.
 */
public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void setTag(Context context, Tag[] tags) {
        Log.d("PushManager", "setTag " + (tags.length > 0 && tags[0] != null ? tags[0].getName() : ""));
    }

    public void bindAlias(Context context, String alias) {
        Log.d("PushManager", "bindAlias " + alias);
    }
}
