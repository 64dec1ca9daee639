/*
 * One news channel. Two channels are equal when both have the same non-null channel_id, whatever
 * their names.
 */
package com.zalneno.smw.model;

import java.io.Serializable;

/**
 * 一个资讯频道；同一 channel_id 即同一频道
 */
public class NewsChannelItem implements Serializable {
	private static final long serialVersionUID = 1L;

	public String channel_id;
	public String channel_name;

	@Override
	public boolean equals(Object o) {
		return o instanceof NewsChannelItem && channel_id != null && channel_id.equals(((NewsChannelItem) o).channel_id);
	}

	@Override
	public int hashCode() {
		// Hashes only channel_id, matching equals, so hash sets and maps group items by id.
		return channel_id == null ? 0 : channel_id.hashCode();
	}
}
