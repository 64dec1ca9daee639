/*
 * Plain data holder for a source name plus an app key and a secret key.
 */
package com.zalneno.smw.model;

public class AppInfoResponse {
	
	public String source;
	
	public String appkey;
	
	public String secretkey;

}
