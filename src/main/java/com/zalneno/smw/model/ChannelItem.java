/*
 * Plain data for one channel tab; order is kept as a string, not a number.
 */
package com.zalneno.smw.model;

/**
 * 页面顶部的一个频道标签
 */
public class ChannelItem {
	public String channelId;
	public String channelName;
	public String channelTitle;
	public String order;
}
