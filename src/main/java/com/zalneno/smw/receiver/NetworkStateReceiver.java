/*
 * Turns connectivity broadcasts into a network type and passes it to every registered observer. A
 * host creates it with a Context, adds observers, then calls registerReceiver. Each broadcast
 * recomputes the type from the currently active network rather than reading the intent's extras.
 * unRegisterReceiver detaches from the Context only after every observer has been removed, so one
 * remaining observer keeps it registered.
 */
package com.zalneno.smw.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 网络状态监听。网络类型：0 无网络，1 WIFI，2 移动网络
 */
public class NetworkStateReceiver extends BroadcastReceiver {

	public static final int NETWORK_NONE = 0;
	public static final int NETWORK_WIFI = 1;
	public static final int NETWORK_MOBILE = 2;

	public interface NetworkObserver {
		void onNetworkChanged(int networkType);
	}

	private Context mContext;
	private List<NetworkObserver> observers = new ArrayList<NetworkObserver>();
	private boolean registered = false;

	public NetworkStateReceiver(Context context) {
		mContext = context;
	}

	public int getNetworkType() {
		ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return NETWORK_NONE;
		}
		// Any connected type other than Wi-Fi, for example ethernet, is reported as
		// NETWORK_MOBILE.
		return info.getType() == ConnectivityManager.TYPE_WIFI ? NETWORK_WIFI : NETWORK_MOBILE;
	}

	public void registerNetworkObserver(NetworkObserver observer) {
		if (!observers.contains(observer)) {
			observers.add(observer);
		}
	}

	public void unregisterNetworkObserver(NetworkObserver observer) {
		observers.remove(observer);
	}

	public void registerReceiver() {
		if (!registered) {
			mContext.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
			registered = true;
		}
	}

	public void unRegisterReceiver() {
		// Leaving it registered while observers remain means an early call from one host cannot
		// cut off the others; the host must call again after the last observer is removed.
		if (registered && observers.isEmpty()) {
			mContext.unregisterReceiver(this);
			registered = false;
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		int type = getNetworkType();
		// Iterates over a copy, so an observer may register or unregister during its callback
		// without a ConcurrentModificationException.
		for (NetworkObserver observer : new ArrayList<NetworkObserver>(observers)) {
			observer.onNetworkChanged(type);
		}
	}
}
