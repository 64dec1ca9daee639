/*
 * Returns true when AppConfig's configured city is its DEFAULT entry, compared with ==.
 */
package com.zalneno.smw.utils;

import com.zalneno.smw.config.AppConfig;

/**
 * 是否为平台默认版本（非单一城市版本）
 */
public class DefaulCityUtil {

	public static boolean isDefaulCity() {
		return AppConfig.CURRENT_CITY == AppConfig.CITYLIST.DEFAULT;
	}
}
