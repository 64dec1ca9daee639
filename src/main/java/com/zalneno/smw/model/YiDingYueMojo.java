package com.zalneno.smw.model;

/**
 * The classes a user has subscribed to, as comma-separated codes.
 */
public class YiDingYueMojo {
	private String subIds;

	public String getSubIds() {
		return subIds;
	}
}
