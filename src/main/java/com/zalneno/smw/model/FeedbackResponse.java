/*
 * Holds the feedback messages of one answer in its mapList field.
 */
package com.zalneno.smw.model;

import java.util.List;

public class FeedbackResponse {
	public List<FeedbackItem> mapList;
}
