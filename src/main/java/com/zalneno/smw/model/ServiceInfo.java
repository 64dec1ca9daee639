package com.zalneno.smw.model;

/**
 * 语音搜索找到的一个服务（服务器答复中的 JSON 数组元素）
 */
public class ServiceInfo {
	public String serviceId;
	public String serviceName;
	public String serviceImage;
	/** 插件页地址，或应用内页面的标记地址（如 http://shoucang.con） */
	public String serviceUrl;
	/** 访问权限："1" 公开，"2" 需登录，"3"/"4" 需登录并实名 */
	public String accessAuthority;
	public String subtitle;
	public String imageUrl;
}
