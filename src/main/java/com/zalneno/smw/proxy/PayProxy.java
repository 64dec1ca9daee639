package com.zalneno.smw.proxy;

import android.content.Context;

import com.zalneno.smw.config.ServerConfig;

public class PayProxy extends BaseProxy {
	private static PayProxy instance;

	private PayProxy(Context context) {
		super(context);
	}

	public static synchronized PayProxy getInstance(Context context) {
		if (instance == null) {
			instance = new PayProxy(context);
		}
		return instance;
	}

	/** Asks the server for the state of the WeChat payment base64({"wxcode","ind_no"}) of the ticket's user. */
	public void parsePaymentResponse(String payment, String accessTicket, DefaultRequestCallback callback) {
		post(ServerConfig.getPayUrl() + "payment/result", params("payment", payment, "accessTicket", accessTicket), callback);
	}
}
