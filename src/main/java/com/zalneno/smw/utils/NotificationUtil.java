/*
 * Holds one process-wide set of notification IDs. Callers add and remove IDs directly through the
 * returned live HashSet.
 */
package com.zalneno.smw.utils;

import java.util.HashSet;
import java.util.Set;

/**
 * 记录已发出的通知 ID
 */
public class NotificationUtil {

	private static final Set<Integer> notificationIDset = new HashSet<Integer>();

	public static Set<Integer> getNotificationIDset() {
		return notificationIDset;
	}
}
