package com.zalneno.smw.proxy;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalneno.smw.config.ServerConfig;
import com.zalneno.smw.utils.LogUtil;
import com.zalneno.smw.utils.SpUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends each request on a background thread to a server url (a ServerConfig getter + a path, taken to
 * "prop_server_root" by ServerConfig.redirect), reads the envelope {"rtnCode","rtnMsg","body"} and calls
 * back on the main thread.
 */
public class BaseProxy {
	private static final String TAG = "BaseProxy";
	public static final String RTN_OK = "000000";
	/** rtnCode handed over when the server cannot be reached. */
	public static final String NET_ERROR = "600";
	/** rtnCode of an unknown or expired access ticket. */
	public static final String TICKET_INVALID = "900902";

	private static final ExecutorService sExecutor = Executors.newCachedThreadPool();
	/** One token per request sent whose callback has not run yet. */
	private static final Set<Object> sPending = Collections.newSetFromMap(new ConcurrentHashMap<Object, Boolean>());

	public interface DefaultRequestCallback {
		void onSuccess(String jsonString);

		void onFail(String rtnCode, String rtnMsg);
	}

	/** Gets the answer's body, or the rtnCode as a number (toInt). */
	public interface BodyCallback {
		void onSuccess(String body);

		void onFailed(int rtnCode);
	}

	/** Told that the request went through, or gets the rtnCode as a number (toInt). */
	public interface DoneCallback {
		void onSuccess();

		void onFailed(int rtnCode);
	}

	protected final Context mContext;

	protected BaseProxy(Context context) {
		mContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
	}

	/** Requests sent whose callback has not run yet. */
	public static int pendingRequests() {
		return sPending.size();
	}

	/**
	 * Forgets the requests sent so far; their answers are dropped. A test calls it at its start, so that
	 * what an earlier test left unanswered neither holds up its waits nor calls back into it.
	 */
	public static void forgetPendingRequests() {
		sPending.clear();
	}

	/** params("k1", v1, "k2", v2 ...): form parameters in their order; null values are left out. */
	public static Map<String, String> params(Object... keyValues) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		for (int i = 0; i + 1 < keyValues.length; i += 2) {
			if (keyValues[i + 1] != null) {
				map.put(String.valueOf(keyValues[i]), String.valueOf(keyValues[i + 1]));
			}
		}
		return map;
	}

	/** rtnCode as a number for the int callbacks; NET_ERROR's 600 when it is not one. */
	public static int toInt(String rtnCode) {
		try {
			return Integer.parseInt(rtnCode);
		} catch (Exception e) {
			return 600;
		}
	}

	protected static DefaultRequestCallback bodyCallback(final BodyCallback callback) {
		return new DefaultRequestCallback() {
			@Override
			public void onSuccess(String body) {
				callback.onSuccess(body);
			}

			@Override
			public void onFail(String rtnCode, String rtnMsg) {
				callback.onFailed(toInt(rtnCode));
			}
		};
	}

	protected static DefaultRequestCallback doneCallback(final DoneCallback callback) {
		return new DefaultRequestCallback() {
			@Override
			public void onSuccess(String body) {
				callback.onSuccess();
			}

			@Override
			public void onFail(String rtnCode, String rtnMsg) {
				callback.onFailed(toInt(rtnCode));
			}
		};
	}

	/** The field as a string; "" when it is missing or null. */
	protected static String str(JsonObject o, String field) {
		return o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsString() : "";
	}

	/** The stored access ticket (AccessTicketProxy.ACCESS_TICKET); "" when there is none. */
	protected String storedTicket() {
		return SpUtils.getStringToSp(mContext, AccessTicketProxy.ACCESS_TICKET);
	}

	public void post(String url, Map<String, String> params, DefaultRequestCallback callback) {
		send("POST", url, params, callback);
	}

	public void get(String url, Map<String, String> params, DefaultRequestCallback callback) {
		send("GET", url, params, callback);
	}

	private void send(final String method, final String url, final Map<String, String> params,
			final DefaultRequestCallback callback) {
		final Object token = new Object();
		sPending.add(token);
		sExecutor.execute(new Runnable() {
			@Override
			public void run() {
				String code = NET_ERROR, msg = "网络未连接", body = null;
				try {
					JsonObject envelope = new JsonParser().parse(request(method, url, params)).getAsJsonObject();
					code = envelope.has("rtnCode") ? envelope.get("rtnCode").getAsString() : NET_ERROR;
					msg = str(envelope, "rtnMsg");
					JsonElement b = envelope.get("body");
					body = b == null || b.isJsonNull() ? "null" : b.isJsonPrimitive() ? b.getAsString() : b.toString();
				} catch (Exception e) {
					LogUtil.logE(TAG, url + ": " + e);
				}
				deliver(token, callback, code, msg, body);
			}
		});
	}

	private void deliver(final Object token, final DefaultRequestCallback callback, final String code, final String msg, final String body) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (!sPending.contains(token)) {
					return;
				}
				try {
					if (callback != null) {
						if (RTN_OK.equals(code)) {
							callback.onSuccess(body);
						} else {
							callback.onFail(code, msg);
						}
					}
				} finally {
					sPending.remove(token);
				}
			}
		});
	}

	private static String request(String method, String url, Map<String, String> params) throws Exception {
		StringBuilder form = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, String> e : params.entrySet()) {
				form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(e.getKey(), "UTF-8"))
						.append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
			}
		}
		String target = ServerConfig.redirect(url);
		if ("GET".equals(method) && form.length() > 0) {
			target += (target.contains("?") ? "&" : "?") + form;
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(target).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(15000);
		conn.setRequestMethod(method);
		if ("POST".equals(method)) {
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
		}
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			throw new java.io.IOException("HTTP " + conn.getResponseCode());
		}
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		for (int n; (n = in.read(b)) > 0;) {
			buf.write(b, 0, n);
		}
		in.close();
		conn.disconnect();
		return buf.toString("UTF-8");
	}
}
