package com.zalneno.smw.plugin;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

import java.util.HashMap;
import java.util.Map;

/**
 * 页面调用的本地插件（res/xml/config.xml 中的 "DFHPlugin"）。动作 "register" 把页面的回调登记在
 * args[0] 给出的键下；本地页面办完事后用 retriveCallback(键) 取回它，把结果交给页面。
 */
public class DFHPlugin extends CordovaPlugin {
    private static final Map<String, CallbackContext> callbacks = new HashMap<String, CallbackContext>();

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        if (!"register".equals(action)) {
            return false;
        }
        synchronized (callbacks) {
            callbacks.put(args.getString(0), callbackContext);
        }
        return true;
    }

    /**
     * 页面在 key 下登记的回调；没有时为 null
     */
    public static CallbackContext retriveCallback(String key) {
        synchronized (callbacks) {
            return key == null ? null : callbacks.get(key);
        }
    }
}
