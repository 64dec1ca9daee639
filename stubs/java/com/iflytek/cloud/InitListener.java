package com.iflytek.cloud;

/**
 * Stand-in for the iFlytek speech SDK's InitListener (not served by any registry).
 */
public interface InitListener {
    void onInit(int code);
}
