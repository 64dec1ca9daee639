/*
 * Holds the list of categories under a field named body.
 */
package com.zalneno.smw.model;

import java.util.List;

/**
 * 问答频道列表
 */
public class ChannelNewItemResponse {
	public List<ChannelItemNew> body;
}
