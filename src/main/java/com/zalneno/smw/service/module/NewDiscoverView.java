package com.zalneno.smw.service.module;

/**
 * 资讯的公共常量
 */
public class NewDiscoverView {
    /** 本机已点赞资讯 content_id 列表（JSON）的缓存键，与 NewsBaseFragment.CACHE_COLLECTIONID 相同 */
    public static String CACHE_COLLECTIONID = "yoututest";
}
