/*
 * One news item, plus a helper that turns a JSON array of items into a list with Gson.
 */
package com.zalneno.smw.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 一条资讯（新闻）
 */
public class DiscoverItem {
	public String content_id;
	public String title;
	public String describe;
	public String content;
	/** 封面图片地址，多张以逗号分隔 */
	public String cover;
	public String url;
	public String pub_date;
	/** 点赞数 */
	public int praise;
	/** 本机是否已点赞 */
	public boolean parseAble;

	/**
	 * 由资讯列表的 JSON 数组得到资讯；不是数组时为 null
	 */
	public static List<DiscoverItem> arrayTwoNotificationEntityFromData(String json) {
		try {
			// Any runtime error from Gson, such as malformed JSON or a JSON object where an array
			// is expected, turns into a null result, so callers must check for null.
			return new Gson().fromJson(json, new TypeToken<List<DiscoverItem>>() {
			}.getType());
		} catch (RuntimeException e) {
			return null;
		}
	}
}
