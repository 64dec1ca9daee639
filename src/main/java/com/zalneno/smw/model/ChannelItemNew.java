/*
 * Plain data for one event category; orderid is kept as a string.
 */
package com.zalneno.smw.model;

/**
 * 一个问答频道（事件类别）
 */
public class ChannelItemNew {
	public int id;
	public String eventName;
	public String orderid;
}
