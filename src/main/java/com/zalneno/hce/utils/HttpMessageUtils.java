package com.zalneno.hce.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.zalneno.hce.common.UserSession;
import com.zalneno.hce.http.protocol.IContentReportor;
import com.zalneno.hce.http.protocol.ResponseContentTamplate;
import com.zalneno.smw.config.ServerConfig;
import com.zalneno.smw.proxy.BaseProxy;

import java.util.HashMap;
import java.util.Map;

/**
 * Requests to the card server; each answer goes to the reportor, tagged with the tag of its request.
 */
public class HttpMessageUtils {

	/** Opens a card session for the logged-in user; the answer holds the session id (data) and usn (userData). */
	public static void httpFastLogin(Context context, String tag, IContentReportor reportor,
			Map<String, Object> param) {
		Object loginName = param.get(Contants.PROTOCOL_REQ_BODY_DATA.loginName.name());
		send(context, "hce/fastLogin", tag, reportor, BaseProxy.params(
				Contants.PROTOCOL_REQ_BODY_DATA.loginName.name(), loginName));
	}

	/** Asks for the default card of the session; the answer holds cardFaceNo. */
	public static void httpGetProcess(Context context, String tag, IContentReportor reportor) {
		send(context, "hce/getProcess", tag, reportor, BaseProxy.params(
				Contants.PROTOCOL_REQ_BODY_DATA.sessionId.name(), UserSession.getInstance().getSessionId()));
	}

	private static void send(Context context, String path, final String tag,
			final IContentReportor reportor, Map<String, String> params) {
		new BaseProxy(context) {
		}.post(ServerConfig.getDCPayUrl() + path, params, new BaseProxy.DefaultRequestCallback() {
			@Override
			@SuppressWarnings("unchecked")
			public void onSuccess(String jsonString) {
				report(reportor, tag, BaseProxy.RTN_OK, "",
						new Gson().fromJson(jsonString, HashMap.class));
			}

			@Override
			public void onFail(String rtnCode, String rtnMsg) {
				report(reportor, tag, rtnCode, rtnMsg, null);
			}
		});
	}

	private static void report(IContentReportor reportor, String tag, String rtnCode,
			String rtnMsg, Map<String, Object> body) {
		Map<String, Object> head = new HashMap<String, Object>();
		head.put(Contants.PROTOCOL_RESP_HEAD.rtnCode.name(), rtnCode);
		head.put(Contants.PROTOCOL_RESP_HEAD.rtnMsg.name(), rtnMsg);
		if (reportor != null)
			reportor.reportBackContent(new ResponseContentTamplate(tag, head, body));
	}
}
