/*
 * Carries the business-type code sent with a verification-code request.
 */
package com.zalneno.smw.model;

/**
 * 短信验证码请求的业务类型（"09"：支付密码）
 */
public class MsgCode {
	public String BUSINESS_TYPE;
}
