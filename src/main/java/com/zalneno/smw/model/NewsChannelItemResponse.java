/*
 * Holds the list of news channels under a field named body.
 */
package com.zalneno.smw.model;

import java.util.List;

/**
 * 资讯频道列表
 */
public class NewsChannelItemResponse {
	public List<NewsChannelItem> body;
}
