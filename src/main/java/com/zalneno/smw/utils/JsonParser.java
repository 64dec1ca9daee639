/*
 * Turns speech-recognition JSON into plain text by joining the first candidate word of each
 * segment in order.
 */
package com.zalneno.smw.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析语音听写（iat）的 JSON 结果
 */
public class JsonParser {

	/** 把结果 {"ws":[{"cw":[{"w":"词"}]}]} 中每段的第一个候选词依次拼成文字；不可解析时为 "" */
	public static String parseIatResult(String json) {
		StringBuilder text = new StringBuilder();
		try {
			JSONArray words = new JSONObject(json).getJSONArray("ws");
			for (int i = 0; i < words.length(); i++) {
				JSONArray items = words.getJSONObject(i).getJSONArray("cw");
				text.append(items.getJSONObject(0).getString("w"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return text.toString();
	}
}
