package com.zalneno.smw.proxy.newProxy;

import android.content.Context;

import com.zalneno.smw.config.ServerConfig;
import com.zalneno.smw.proxy.BaseProxy;

public class UserProxy extends BaseProxy {
	private static UserProxy instance;

	public interface UserProxyCallback {
		void onSuccess();

		/** jsonObj is the answer's JSON text (a String). */
		void onSuccess(Object jsonObj);

		void onFailed(int code, String msg);

		void onFailed(String code, String msg);
	}

	public interface VertifyLoginCallback {
		void onSuccess(String params);

		void onFailed(String errorCode);

		void onFailed(String errorCode, String errorMsg);
	}

	private UserProxy(Context context) {
		super(context);
	}

	public static synchronized UserProxy getInstance(Context context) {
		if (instance == null) {
			instance = new UserProxy(context);
		}
		return instance;
	}

	/** One page of the user's coupons of a type (0 usable, 1 used, 2 expired); each carries cpCount. */
	public void getQuanList(String userId, String cpNum, String type, String pageNo, String pageSize,
			UserProxyCallback callback) {
		post(ServerConfig.getCouponUrl() + "list", params("userId", userId, "cpNum", cpNum, "type", type,
				"pageNo", pageNo, "pageSize", pageSize, "accessTicket", storedTicket()), listCallback(callback));
	}

	/** The user's orders of a type (0 all), pageSize of them from the item offset pageNo. */
	public void getOrderList(String pageNo, String pageSize, int type, UserProxyCallback callback) {
		post(ServerConfig.getOrderUrl() + "order/list", params("pageNo", pageNo, "pageSize", pageSize,
				"type", type, "accessTicket", storedTicket()), listCallback(callback));
	}

	/** Tells the server the app's WeChat payment of tradeno has finished; onSuccess gets the order's state. */
	public void weixinNotify(String tradeno, String accessTicket, final VertifyLoginCallback callback) {
		post(ServerConfig.getUserUrl() + "weixin/notify", params("tradeno", tradeno, "accessTicket", accessTicket),
				new DefaultRequestCallback() {
					@Override
					public void onSuccess(String body) {
						callback.onSuccess(body);
					}

					@Override
					public void onFail(String rtnCode, String rtnMsg) {
						callback.onFailed(rtnCode, rtnMsg);
					}
				});
	}

	private DefaultRequestCallback listCallback(final UserProxyCallback callback) {
		return new DefaultRequestCallback() {
			@Override
			public void onSuccess(String body) {
				callback.onSuccess((Object) body);
			}

			@Override
			public void onFail(String rtnCode, String rtnMsg) {
				callback.onFailed(rtnCode, rtnMsg);
			}
		};
	}
}
