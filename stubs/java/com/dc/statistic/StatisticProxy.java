package com.dc.statistic;

import android.content.Context;
import android.util.Log;

import com.dc.statistic.bean.InitParameter;

/**
 * Stand-in for the in-house statistics SDK's StatisticProxy (com.dc.statistic, not served by any
 * registry). Uploads nothing: launches, events and page views are written to the log when
 * setLog(true) was called. getInstance() is never null, before or after init.
 */
public class StatisticProxy {
    private static final StatisticProxy INSTANCE = new StatisticProxy();
    private boolean log;

    public static StatisticProxy getInstance() {
        return INSTANCE;
    }

    public static void init(Context context, InitParameter param) {
    }

    public void enableRealTimeUpload(boolean enable) {
    }

    public void setLog(boolean log) {
        this.log = log;
    }

    public void onFirst(Context context, String categoryId, String cityId) {
        write("first " + categoryId + " " + cityId);
    }

    public void onLaunch(Context context, String categoryId, String cityId) {
        write("launch " + categoryId + " " + cityId);
    }

    public void postClientFileDatas() {
    }

    public void onEvent(Context context, String module, String cityId, String version, String event,
            String label, String tag, String userId) {
        write("event " + module + " " + event + " " + label + " city=" + cityId + " user=" + userId);
    }

    public void onPageViews(Context context, String module, String cityId, String version, String tag,
            String userId, String pageName, String pageClass, Long entryTime) {
        write("page " + module + " " + pageName + " " + pageClass + " city=" + cityId + " user=" + userId);
    }

    private void write(String msg) {
        if (log) {
            Log.d("StatisticProxy", msg);
        }
    }
}
