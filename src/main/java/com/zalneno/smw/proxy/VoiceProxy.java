/*
 * Wraps two voice-information business calls in a process-wide singleton. Each method builds its
 * path on the base URL from ServerConfig, packs its arguments with params, and hands the reply to
 * the caller's DefaultRequestCallback through BaseProxy's post or get.
 */
package com.zalneno.smw.proxy;

import android.content.Context;

import com.zalneno.smw.config.ServerConfig;

public class VoiceProxy extends BaseProxy {
	private static VoiceProxy instance;

	private VoiceProxy(Context context) {
		super(context);
	}

	/**
	 * Only the first call constructs the proxy with its Context. Later calls get the same
	 * instance, and the Context they pass is not used.
	 */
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

	/** 一个地区的问答频道；body 为 ChannelItemNew 的 JSON 数组，按 orderid */
	public void getNewQuestionChannelInfo(String areaId, DefaultRequestCallback callback) {
		get(ServerConfig.getVoiceInfoBissnessUrl() + "service/question/channel/list", params("areaId", areaId), callback);
	}
}
