package com.zalneno.hce.http.protocol;

import java.util.HashMap;
import java.util.Map;

/**
 * One answer of the card server: the head (rtnCode, rtnMsg), the tag of the request it answers, and the
 * body: data, userData and the other body fields by name.
 */
public class ResponseContentTamplate {
	private final String responseCode;
	private final Map<String, Object> head = new HashMap<String, Object>();
	private final Map<String, Object> body = new HashMap<String, Object>();

	public ResponseContentTamplate(String responseCode, Map<String, Object> head,
			Map<String, Object> body) {
		this.responseCode = responseCode;
		if (head != null)
			this.head.putAll(head);
		if (body != null)
			this.body.putAll(body);
	}

	public String getResponseCode() {
		return responseCode;
	}

	public Object getInMapHead(String key) {
		return head.get(key);
	}

	public Object getInMapData(String key) {
		return body.get(key);
	}

	public Object getData() {
		return body.get("data");
	}

	public Object getUserData() {
		return body.get("userData");
	}
}
