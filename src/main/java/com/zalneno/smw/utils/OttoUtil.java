/*
 * Provides one shared event Bus; ThreadEnforcer.ANY allows registering and posting from any
 * thread.
 */
package com.zalneno.smw.utils;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

/**
 * 全局事件总线
 */
public class OttoUtil {

	private static final Bus BUS = new Bus(ThreadEnforcer.ANY);

	public static Bus getBusInstance() {
		return BUS;
	}
}
