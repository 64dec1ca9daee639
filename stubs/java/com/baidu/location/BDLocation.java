package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's BDLocation (not served by any registry). This machine has
 * no location device, so the only location LocationClient reports is one without a fix:
 * getLocType() == TypeServerError, no coordinates, no address and no city.
 */
public class BDLocation {
    public static final int TypeServerError = 167;

    public int getLocType() {
        return TypeServerError;
    }

    public double getLatitude() {
        return 0;
    }

    public double getLongitude() {
        return 0;
    }

    public String getAddrStr() {
        return null;
    }

    public String getCity() {
        return null;
    }
}
