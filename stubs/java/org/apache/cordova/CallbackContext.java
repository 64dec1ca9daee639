package org.apache.cordova;

import org.json.JSONObject;

/**
 * Replacement for the app's modified Cordova CallbackContext (org.apache.cordova; the served
 * Cordova lacks enable()). It hands each result to the Receiver that registered it when it was
 * made. Like Cordova's, a context takes one result and is then finished (later results are
 * dropped); enable() opens it again for one more result.
 */
public class CallbackContext {

    /** Whoever waits for the result of a call. */
    public interface Receiver {
        void onSuccess(String callbackId, Object message);

        void onError(String callbackId, Object message);
    }

    private final String callbackId;
    private final Receiver receiver;
    private boolean finished;

    public CallbackContext(String callbackId, Receiver receiver) {
        this.callbackId = callbackId;
        this.receiver = receiver;
    }

    public String getCallbackId() {
        return callbackId;
    }

    public void enable() {
        finished = false;
    }

    public void success(String message) {
        deliver(true, message);
    }

    public void success(JSONObject message) {
        deliver(true, message);
    }

    public void error(String message) {
        deliver(false, message);
    }

    public void error(JSONObject message) {
        deliver(false, message);
    }

    private void deliver(boolean ok, Object message) {
        if (finished) {
            return;
        }
        finished = true;
        if (ok) {
            receiver.onSuccess(callbackId, message);
        } else {
            receiver.onError(callbackId, message);
        }
    }
}
