package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's listener interface (not served by any registry).
 */
public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);

    void onConnectHotSpotMessage(String message, int connectType);
}
