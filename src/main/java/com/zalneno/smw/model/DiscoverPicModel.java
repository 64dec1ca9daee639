/*
 * Pairs the comma-separated cover list with the index of the tapped image.
 */
package com.zalneno.smw.model;

/**
 * 被点击的资讯图片：全部封面地址（逗号分隔）及被点击的序号
 */
public class DiscoverPicModel {
	public String cover;
	public int position;
}
