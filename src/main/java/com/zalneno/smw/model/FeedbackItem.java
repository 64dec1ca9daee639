package com.zalneno.smw.model;

/**
 * One feedback message; type "1" is written by the user, "2" is a reply to it.
 */
public class FeedbackItem {
	public String complain_id;
	public String createtime;
	public String type;
	public String user_id;
	public String content;
}
