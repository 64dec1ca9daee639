package com.zalneno.smw.model;

import java.util.List;

/**
 * The start-up ad list; item 0 is the ad shown on the next start.
 */
public class RecommADListResponse {

	public List<AdItem> body;

	public static class AdItem {

		/** path appended to the image server's "image/get", starting with "/" */
		public String imgUrl;

		public String adUrl;

		public String adTitle;

		public String adName;
	}
}
