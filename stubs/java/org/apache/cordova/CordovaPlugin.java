package org.apache.cordova;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Replacement for Cordova's CordovaPlugin (org.apache.cordova), the base of the app's plugins: the
 * page hosted by a CordovaActivity calls execute(action, args, callbackContext), and the plugin
 * answers through the CallbackContext. Its host, as in Cordova, is cordova (cordova.getActivity() is the
 * activity of the page), set when the CordovaActivity makes the plugin.
 */
public class CordovaPlugin {
    public CordovaActivity cordova;

    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        return false;
    }
}
