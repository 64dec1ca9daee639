package com.zalneno.smw.model;

/**
 * A content tag the user likes (see SetLikeTagFragment).
 */
public class LikeTagModel {

	public String tagId;

	public String tagName;
}
