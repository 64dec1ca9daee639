package com.sdu.didi.openapi;

import android.content.Context;
import android.widget.Toast;

import java.util.HashMap;

/**
 * Stand-in for the Didi ride-hailing SDK's DIOpenSDK (not served by any registry).
 * There is no Didi service here: showDDPage only tells the user so.
 */
public class DIOpenSDK {
    public static void showDDPage(Context context, HashMap<String, String> params) {
        Toast.makeText(context, "打车服务暂不可用", Toast.LENGTH_SHORT).show();
    }
}
