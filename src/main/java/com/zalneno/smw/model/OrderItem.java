package com.zalneno.smw.model;

/**
 * One order of the user's order list.
 */
public class OrderItem {
	public String orderNo;
	public String orderName;
	public String orderMoney;
	public String orderTime;
	public String orderState;
}
