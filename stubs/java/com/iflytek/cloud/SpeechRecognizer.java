package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the iFlytek speech SDK's SpeechRecognizer (not served by any registry). There is no
 * microphone and no cloud here: the "spoken" text is the setting PREFS_NAME / KEY_SPOKEN_TEXT
 * (SharedPreferences "speech_stand_in", key "spoken_text"). startListening delivers it on the main
 * thread in the recognizer's JSON result form (one partial result, then the last, empty one); when
 * the setting is empty it delivers error 10118 (no speech).
 */
public class SpeechRecognizer {
    public static final String PREFS_NAME = "speech_stand_in";
    public static final String KEY_SPOKEN_TEXT = "spoken_text";
    static final int ERROR_NO_MATCH = 10118;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private SpeechRecognizer(Context context) {
        this.context = context.getApplicationContext();
    }

    public static SpeechRecognizer createRecognizer(Context context, final InitListener listener) {
        SpeechRecognizer recognizer = new SpeechRecognizer(context);
        if (listener != null) {
            recognizer.handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onInit(0);
                }
            });
        }
        return recognizer;
    }

    public boolean setParameter(String key, String value) {
        return true;
    }

    public int startListening(final RecognizerListener listener) {
        final String text = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getString(KEY_SPOKEN_TEXT, "");
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onBeginOfSpeech();
                if (text.trim().isEmpty()) {
                    listener.onError(new SpeechError(ERROR_NO_MATCH));
                    return;
                }
                listener.onEndOfSpeech();
                listener.onResult(new RecognizerResult(json(1, text, false)), false);
                listener.onResult(new RecognizerResult(json(2, "", true)), true);
            }
        });
        return 0;
    }

    /** Recording ends; a result already under way is still delivered. */
    public void stopListening() {
    }

    /** Drops every result not yet delivered. */
    public void cancel() {
        handler.removeCallbacksAndMessages(null);
    }

    public boolean destroy() {
        cancel();
        return true;
    }

    private static String json(int sn, String text, boolean last) {
        try {
            JSONObject word = new JSONObject().put("sc", 0).put("w", text);
            JSONObject ws = new JSONObject().put("bg", 0).put("cw", new JSONArray().put(word));
            return new JSONObject().put("sn", sn).put("ls", last).put("bg", 0).put("ed", 0)
                    .put("ws", new JSONArray().put(ws)).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
