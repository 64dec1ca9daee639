package com.zalneno.smw.model;

/**
 * One coupon of the user's coupon list. cpCount is the total of the list it came from.
 */
public class QuanItem {
	public long cpNum;
	public String cpCount;
	public String cpName;
	public String cpMoney;
	public String cpEndTime;
}
