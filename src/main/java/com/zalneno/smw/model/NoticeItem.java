package com.zalneno.smw.model;

/**
 * One notice; msgtype "0" 预警, "1" 通知, "2" 提示, code is its subscription class.
 */
public class NoticeItem {
	public String id;
	public String code;
	public String msgtype;
	public String title;
	public String content;
	public String pubtime;
}
