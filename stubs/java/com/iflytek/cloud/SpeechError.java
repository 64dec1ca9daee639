package com.iflytek.cloud;

/**
 * Stand-in for the iFlytek speech SDK's SpeechError (not served by any registry).
 */
public class SpeechError {
    private final int code;

    public SpeechError(int code) {
        this.code = code;
    }

    public int getErrorCode() {
        return code;
    }
}
