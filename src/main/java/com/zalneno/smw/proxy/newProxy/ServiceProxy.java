/*
 * Posts news-list, news-channel and like requests through BaseProxy from a synchronized singleton.
 * Each endpoint is read from a ServerConfig table at row 0, in the column given by the ordinal of
 * ServerConfig.CURRENT_TYPE, so changing that value changes the server every call goes to. Replies
 * reach the caller's ServiceCallback after BaseProxy's bodyCallback wraps it for the request
 * layer.
 */
package com.zalneno.smw.proxy.newProxy;

import android.content.Context;

import com.zalneno.smw.proxy.BaseProxy;

import com.zalneno.smw.config.ServerConfig;

public class ServiceProxy extends BaseProxy {
	private static ServiceProxy instance;

	/**
	 * Adds nothing to BodyCallback; it gives callers of this proxy a type of their own to
	 * implement.
	 */
	public interface ServiceCallback extends BodyCallback {
	}

	private ServiceProxy(Context context) {
		super(context);
	}

	public static synchronized ServiceProxy getInstance(Context context) {
		if (instance == null) {
			instance = new ServiceProxy(context);
		}
		return instance;
	}

	/** 资讯列表的一页：按 channelId（空为全部）筛选、发布时间新的在前；body 为 DiscoverItem 的 JSON 数组 */
	public void getBeiJingNotification(ServiceCallback callback, String type, String keyword, String pageNo,
			String pageSize, String channelId, String startDate, String isRecommend, String layout) {
		// The column is CURRENT_TYPE.ordinal(), so reordering that enum's constants would point
		// the request at a different table entry.
		post(ServerConfig.BEI_JING_NOTIFICATION[0][ServerConfig.CURRENT_TYPE.ordinal()],
				params("type", type, "keyword", keyword, "pageNo", pageNo, "pageSize", pageSize, "channelId", channelId,
						"startDate", startDate, "isRecommend", isRecommend, "layout", layout),
				bodyCallback(callback));
	}

	public void getBeiJingNotification(ServiceCallback callback, String type, String keyword, String pageNo,
			String pageSize, String channelId, String startDate, String isRecommend) {
		// Passes null for layout. Whether the field is sent at all then depends on how params
		// treats null values.
		getBeiJingNotification(callback, type, keyword, pageNo, pageSize, channelId, startDate, isRecommend, null);
	}

	/** 资讯频道列表；body 为 NewsChannelItem 的 JSON 数组 */
	public void getNewsChannelList(ServiceCallback callback, String type) {
		post(ServerConfig.BEI_JING_CHANNEL_LIST[0][ServerConfig.CURRENT_TYPE.ordinal()], params("type", type), bodyCallback(callback));
	}

	/** 给一条资讯点赞（index 为 "1"）或取消（"0"）；body 为该资讯现在的点赞数 */
	public void doZan(String accessTicket, String contentId, String type, String index, ServiceCallback callback) {
		post(ServerConfig.FAXIAN_DIANZAN[0][ServerConfig.CURRENT_TYPE.ordinal()],
				params("accessTicket", accessTicket, "contentId", contentId, "type", type, "index", index), bodyCallback(callback));
	}

	/** 同 doZan，北京网的地址 */
	public void beijingNetDoZan(String accessTicket, String contentId, String type, String index, ServiceCallback callback) {
		post(ServerConfig.BEI_JING_DIANZAN[0][ServerConfig.CURRENT_TYPE.ordinal()],
				params("accessTicket", accessTicket, "contentId", contentId, "type", type, "index", index), bodyCallback(callback));
	}
}
