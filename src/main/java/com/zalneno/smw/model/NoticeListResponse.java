/*
 * Holds the notices of one answer in its result field.
 */
package com.zalneno.smw.model;

import java.util.List;

public class NoticeListResponse {
	public List<NoticeItem> result;
}
