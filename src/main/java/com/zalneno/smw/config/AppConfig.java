/*
 * Holds the build's city and other app-wide settings as mutable statics. init must run once, after
 * AppContext.appContext is set and before any local* text field is read, because until then those
 * fields are null. The per-city arrays in this class, defaultIco and defaultIcoStr, have one entry
 * for each CITYLIST value.
 */
package com.zalneno.smw.config;

import android.content.res.Resources;

import com.zalneno.smw.R;
import com.zalneno.smw.app.AppContext;

/**
 * 版本（城市）配置：当前城市、第三方平台账号、本地资源名称。
 * CITYLIST 的序号即 ServerConfig 各服务器地址数组的行号。
 */
public class AppConfig {

	/**
	 * defaultIco and defaultIcoStr have three entries each, one per value here in the same order,
	 * so a new value needs a new entry in each.
	 */
	public enum CITYLIST {
		DEFAULT, XUZHOU, BEIJINGNET
	}

	/** 当前版本对应的城市，ServerConfig 加载前即已确定 */
	public static CITYLIST CURRENT_CITY = CITYLIST.DEFAULT;

	public static String packageName;

	// 第三方平台
	public static String WeiXin_APP_ID = "YOUR_WEIXIN_APP_ID";
	public static String WeiXin_appsecret = "YOUR_WEIXIN_APP_SECRET";
	public static String QQ_APP_ID = "YOUR_QQ_APP_ID";
	public static String QQ_appsecret = "YOUR_QQ_APP_KEY";
	public static String SINA_APP_ID = "YOUR_SINA_APP_KEY";
	public static String SINA_appsecret = "YOUR_SINA_APP_SECRET";

	// 本地图片资源名称
	public static String localsplash = "local_splash";
	public static String[] localguide = { "local_guide_1", "local_guide_2", "local_guide_3" };
	public static String localloginic = "local_login_ic";
	public static String localrefresh = "local_refresh";

	/** 各城市的服务默认图标，按 CITYLIST 序号 */
	public static int[] defaultIco = { R.drawable.default_service_ico, R.drawable.default_service_ico,
			R.drawable.default_service_ico };
	/**
	 * Resource names that match defaultIco entry for entry.
	 */
	public static String[] defaultIcoStr = { "default_service_ico", "default_service_ico", "default_service_ico" };

	// 本地文字配置，init 时从资源读取
	public static String localShare;
	public static String localCallNumber;
	public static String localWelcomeContent;
	public static String localCityCode;
	public static String localCityName;
	public static String localStatisticId;

	/**
	 * packageName is assigned first because getString looks resource ids up under it. A name with
	 * no string resource gets id 0 from getIdentifier, and Resources.getString then throws
	 * Resources.NotFoundException.
	 */
	public static void init(String packageName) {
		AppConfig.packageName = packageName;
		Resources res = AppContext.appContext.getResources();
		localShare = getString(res, "local_share");
		localCallNumber = getString(res, "local_call_number");
		localWelcomeContent = getString(res, "local_welcome_content");
		localCityCode = getString(res, "local_city_code");
		localCityName = getString(res, "local_city_name");
		localStatisticId = getString(res, "local_statistic_id");
	}

	/**
	 * Resolves a string resource by its name at runtime through getIdentifier, not through a
	 * compiled R constant, so only a resource with exactly this name in packageName is found.
	 */
	private static String getString(Resources res, String name) {
		return res.getString(res.getIdentifier(name, "string", packageName));
	}
}
