package com.zalneno.smw.proxy;

import android.content.Context;

import com.zalneno.smw.config.ServerConfig;

public class VoiceProxy extends BaseProxy {
	private static VoiceProxy instance;

	private VoiceProxy(Context context) {
		super(context);
	}

	public static synchronized VoiceProxy getInstance(Context context) {
		if (instance == null) {
			instance = new VoiceProxy(context);
		}
		return instance;
	}

	/** 保存用户自己的服务：channels 为逗号分隔的服务 contentId，按顺序 */
	public void updateSelfServiceInfo(String accessTicket, String cityCode, String channels, DefaultRequestCallback callback) {
		post(ServerConfig.getVoiceInfoBissnessUrl() + "service/self/update",
				params("accessTicket", accessTicket, "cityCode", cityCode, "channels", channels), callback);
	}
}
