/*
 * Holds wallet account fields as strings, exactly as set. Amounts such as balance and freezeAmount
 * are text, so callers parse them before any arithmetic. Each getter returns null until its setter
 * has been called.
 */
package com.zalneno.smw.model;

/**
 * 钱包账户信息（MyRedBagActivity 从账户查询结果解析）
 */
public class UserAccountModel {
	private String string_acnno;
	private String string_createTime;
	private String string_freezeAmount;
	private String string_password;
	private String string_status;
	private String string_type;
	private String string_balance;

	public void setString_acnno(String string_acnno) {
		this.string_acnno = string_acnno;
	}

	public void setString_createTime(String string_createTime) {
		this.string_createTime = string_createTime;
	}

	public String getString_freezeAmount() {
		return string_freezeAmount;
	}

	public void setString_freezeAmount(String string_freezeAmount) {
		this.string_freezeAmount = string_freezeAmount;
	}

	public String getString_password() {
		return string_password;
	}

	public void setString_password(String string_password) {
		this.string_password = string_password;
	}

	public String getString_status() {
		return string_status;
	}

	public void setString_status(String string_status) {
		this.string_status = string_status;
	}

	public void setString_type(String string_type) {
		this.string_type = string_type;
	}

	/**
	 * Returned exactly as set; no formatting or rounding is applied here.
	 */
	public String getString_balance() {
		return string_balance;
	}

	public void setString_balance(String string_balance) {
		this.string_balance = string_balance;
	}
}
