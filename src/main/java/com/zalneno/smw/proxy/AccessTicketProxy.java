package com.zalneno.smw.proxy;

import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalneno.smw.config.ServerConfig;
import com.zalneno.smw.ui.activity.LoginActivity;
import com.zalneno.smw.utils.SpUtils;

/**
 * The access ticket kept in SpUtils "current_access_ticket": its refresh time, its renewal on the server
 * and the login when there is none.
 */
public class AccessTicketProxy extends BaseProxy {
	public static final String ACCESS_TICKET = "current_access_ticket";
	static final String REFRESH_TIME = "current_access_ticket_refresh";

	private static AccessTicketProxy instance;

	public interface reGetaccessTicketCallback {
		void onSuccess(String accessTicket);

		void onFailed(int status);

		/** "900902": the ticket is unknown or has expired, the user has to sign in again. */
		void onFailed(String rtnMsg);
	}

	public static abstract class OnAccessTicketAvaible {
		public abstract void onTakenTicket(String accessTicket);

		public void onLoginCancel() {
		}
	}

	/** The caller that getAccessTicket sent to the login; LoginActivity hands it to its login fragment. */
	public static OnAccessTicketAvaible pendingLogin;

	private AccessTicketProxy(Context context) {
		super(context);
	}

	public static synchronized AccessTicketProxy getInstance(Context context) {
		if (instance == null) {
			instance = new AccessTicketProxy(context);
		}
		return instance;
	}

	/**
	 * As every caller reads it: true while the stored ticket is inside the time the server gave it (it is
	 * used as it is), false when that time is over or unknown (it goes through reGetaccessTicket first).
	 */
	public boolean isTicketOutOfTime() {
		String time = SpUtils.getStringToSp(mContext, REFRESH_TIME);
		try {
			return System.currentTimeMillis() < Long.parseLong(time);
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/** Keeps a ticket from the server's answer {"accessTicket","refreshIn"(seconds)} and returns it. */
	static String storeTicket(Context context, String body) {
		JsonObject ticket = new JsonParser().parse(body).getAsJsonObject();
		String accessTicket = ticket.get("accessTicket").getAsString();
		SpUtils.putValueToSp(context, ACCESS_TICKET, accessTicket);
		SpUtils.putValueToSp(context, REFRESH_TIME,
				String.valueOf(System.currentTimeMillis() + ticket.get("refreshIn").getAsLong() * 1000));
		return accessTicket;
	}

	public void reGetaccessTicket(String accessTicket, final reGetaccessTicketCallback callback) {
		post(ServerConfig.getSSOUrl() + "refreshTicket", params("accessTicket", accessTicket),
				new DefaultRequestCallback() {
					@Override
					public void onSuccess(String body) {
						callback.onSuccess(storeTicket(mContext, body));
					}

					@Override
					public void onFail(String rtnCode, String rtnMsg) {
						if (NET_ERROR.equals(rtnCode)) {
							callback.onFailed(toInt(rtnCode));
						} else {
							callback.onFailed(rtnCode);
						}
					}
				});
	}

	/** Hands over the stored ticket, or opens the login, which hands over the new one (or cancels). */
	public static void getAccessTicket(Context context, OnAccessTicketAvaible callback) {
		String accessTicket = SpUtils.getStringToSp(context, ACCESS_TICKET);
		if (!accessTicket.isEmpty()) {
			callback.onTakenTicket(accessTicket);
			return;
		}
		pendingLogin = callback;
		Intent intent = new Intent(context, LoginActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
