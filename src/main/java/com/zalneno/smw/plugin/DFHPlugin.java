/*
 * A Cordova plugin that maps page actions to native screens and keeps each page callback until a
 * native screen asks for it. execute returns true for every action it handles, so Cordova treats
 * the call as accepted even though the result arrives later. The callback map is static and
 * guarded by its own lock, so retriveCallback can read it from any started screen.
 */
package com.zalneno.smw.plugin;

import android.content.Intent;

import com.zalneno.smw.ui.activity.ForgetPayPasswordActivity;
import com.zalneno.smw.ui.activity.InputPasswordActivity;
import com.zalneno.smw.ui.activity.LoginActivity;
import com.zalneno.smw.ui.activity.NewPayActivity;
import com.zalneno.smw.ui.activity.PayActivity;
import com.zalneno.smw.ui.activity.SetPayCodeActivity;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 页面调用的本地插件（res/xml/config.xml 中的 "DFHPlugin"）。动作 "register" 把页面的回调登记在
 * args[0] 给出的键下；其它动作各打开一个本地页面，本次调用的回调登记在它的 callbackId 下，键放在 extra
 * "CallbackContext"，args[0] 的各项作为同名的 extra。本地页面办完事后用 retriveCallback(键) 取回回调，把结果交给页面。
 */
public class DFHPlugin extends CordovaPlugin {
    /**
     * A later put under the same key replaces the earlier callback.
     */
    private static final Map<String, CallbackContext> callbacks = new HashMap<String, CallbackContext>();
    /**
     * A fixed table from action name to screen class, filled once in the static block and only
     * read after that.
     */
    private static final Map<String, Class<?>> screens = new HashMap<String, Class<?>>();

    static {
        screens.put("login", LoginActivity.class);
        screens.put("inputPassword", InputPasswordActivity.class);
        screens.put("setPayCode", SetPayCodeActivity.class);
        screens.put("forgetPayPassword", ForgetPayPasswordActivity.class);
        screens.put("pay", PayActivity.class);
        screens.put("newPay", NewPayActivity.class);
    }

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        Class<?> screen = screens.get(action);
        // Returning false for an unknown action lets Cordova report an invalid action to the page.
        if (screen == null && !"register".equals(action)) {
            return false;
        }
        // For "register", args[0] must be present; getString throws JSONException when it is
        // missing.
        String key = screen == null ? args.getString(0) : callbackContext.getCallbackId();
        synchronized (callbacks) {
            callbacks.put(key, callbackContext);
        }
        if (screen != null) {
            Intent intent = new Intent(cordova.getActivity(), screen).putExtra("CallbackContext", key);
            // An absent or null args[0] gives no extras. Otherwise it must be a JSON object, and
            // each value is read as a string; for example, {"amount": 12} becomes the extra amount
            // = "12".
            JSONObject extras = args.isNull(0) ? new JSONObject() : args.getJSONObject(0);
            for (Iterator<String> names = extras.keys(); names.hasNext(); ) {
                String name = names.next();
                intent.putExtra(name, extras.getString(name));
            }
            // startActivity returns at once; the page gets its result later through the stored
            // callback.
            cordova.getActivity().startActivity(intent);
        }
        return true;
    }

    /**
     * 页面在 key 下登记的回调；没有时为 null
     */
    public static CallbackContext retriveCallback(String key) {
        synchronized (callbacks) {
            // Reads without removing, so the same callback can be fetched more than once.
            return key == null ? null : callbacks.get(key);
        }
    }
}
