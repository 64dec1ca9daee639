package org.apache.cordova;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Replacement for Cordova's CordovaPlugin (org.apache.cordova), the base of the app's plugins: the
 * page hosted by a CordovaActivity calls execute(action, args, callbackContext), and the plugin
 * answers through the CallbackContext.
 */
public class CordovaPlugin {

    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        return false;
    }
}
