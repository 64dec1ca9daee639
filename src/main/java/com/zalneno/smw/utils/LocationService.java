/*
 * Wraps one LocationClient built on the application context. Callers register a listener, set an
 * option (often from getDefaultLocationClientOption) and then call start. Both start and stop
 * check isStarted, so repeated calls do nothing.
 */
package com.zalneno.smw.utils;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 百度定位封装
 */
public class LocationService {

	private LocationClient client;
	private LocationClientOption mOption;

	public LocationService(Context context) {
		// Using the application context keeps the client from holding a reference to an Activity.
		client = new LocationClient(context.getApplicationContext());
	}

	public boolean registerListener(BDLocationListener listener) {
		if (listener == null) {
			return false;
		}
		client.registerLocationListener(listener);
		return true;
	}

	public boolean setLocationOption(LocationClientOption option) {
		if (option == null) {
			return false;
		}
		// A running client is stopped before the option is applied, so the new option takes effect
		// from the next start().
		if (client.isStarted()) {
			client.stop();
		}
		client.setLocOption(option);
		return true;
	}

	/** 默认参数：bd09ll 坐标，需要地址信息，只定位一次 */
	public LocationClientOption getDefaultLocationClientOption() {
		// Built once and cached, so later calls return the same object and any change a caller
		// makes to it is seen by every later caller.
		if (mOption == null) {
			mOption = new LocationClientOption();
			mOption.setCoorType("bd09ll");
			mOption.setScanSpan(0);
			mOption.setIsNeedAddress(true);
		}
		return mOption;
	}

	public void start() {
		if (!client.isStarted()) {
			client.start();
		}
	}

	public void stop() {
		if (client.isStarted()) {
			client.stop();
		}
	}
}
