package com.zalneno.smw.proxy;

import android.content.Context;

import com.zalneno.smw.config.ServerConfig;

public class ServiceProxy extends BaseProxy {
	private static ServiceProxy instance;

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

	/** The tree of notice classes: [{"plate","data":[{"subject","data":[{"code","name","type"}]}]}]. */
	public void getSubscribeMessageData(ServiceCallback callback) {
		post(ServerConfig.TONGZHI_DINGYUE_FENLEI[0][ServerConfig.CURRENT_TYPE.ordinal()], null, bodyCallback(callback));
	}

	/** Keeps the user's subscribed classes (comma-separated codes; "" drops them all). */
	public void submitSelectDataClass(String classCodes, String userId, ServiceCallback callback) {
		post(ServerConfig.TONGZHI_DINGYUE_FENLEI[2][ServerConfig.CURRENT_TYPE.ordinal()],
				params("subIds", classCodes, "userId", userId), bodyCallback(callback));
	}

	/** The user's subscribed classes: {"subIds":"19,20"}. */
	public void getYiJingDingYue(String userId, ServiceCallback callback) {
		post(portalUrl("userSubType.jspx"), params("userId", userId), bodyCallback(callback));
	}

	/** Notices of all warnings and announcements, and the tips of the given classes: {"result":[...]}. */
	public void getNoticeList(String classCodes, String pageNo, String pageSize, ServiceCallback callback) {
		post(portalUrl("noticeList.jspx"), params("subIds", classCodes, "pageNo", pageNo, "pageSize", pageSize),
				bodyCallback(callback));
	}

	/** The start-up ads of a city, handed over as {"body":[AdItem...]} (RecommADListResponse). */
	public void getChannelAdList(String cityId, String type, String resolution, final ServiceCallback callback) {
		get(ServerConfig.getCspServiceUrl() + "ad/list", params("cityId", cityId, "type", type, "resolution", resolution),
				new DefaultRequestCallback() {
					@Override
					public void onSuccess(String body) {
						callback.onSuccess("{\"body\":" + body + "}");
					}

					@Override
					public void onFail(String rtnCode, String rtnMsg) {
						callback.onFailed(toInt(rtnCode));
					}
				});
	}

	/** The tags a device has chosen: [LikeTagModel...]. */
	public void getUserTags(String deviceId, String cityCode, ServiceCallback callback) {
		get(ServerConfig.getCspServiceUrl() + "tag/user", params("deviceId", deviceId, "cityCode", cityCode), bodyCallback(callback));
	}

	/** Home services: type "1" the home set, "2" all that can be added; [{"contents":[ServiceItem...]}]. */
	public void getHomeServiceList(String accessTicket, String type, String cityId, ServiceCallback callback) {
		get(ServerConfig.getMobileServiceUrl() + "service/home", params("accessTicket", accessTicket, "type", type, "cityId", cityId),
				bodyCallback(callback));
	}

	/** The main screen's tab channels: [ChannelInformation...]. */
	public void getTabChannelList(String cityId, ServiceCallback callback) {
		get(ServerConfig.getMobileServiceUrl() + "channel/tab", params("cityId", cityId), bodyCallback(callback));
	}

	/** The app's latest version: UpdateUtil.VersionInfo. */
	public void getVersionInfo(String versionCode, ServiceCallback callback) {
		get(ServerConfig.getUpdateUrl() + "version", params("os", "android", "versionCode", versionCode), bodyCallback(callback));
	}

	private static String portalUrl(String name) {
		String url = ServerConfig.TONGZHI_DINGYUE_FENLEI[0][ServerConfig.CURRENT_TYPE.ordinal()];
		return url.substring(0, url.lastIndexOf('/') + 1) + name;
	}

	/** 服务布局（分组树）；有 accessTicket 时含用户自己的服务。body 为分组的 JSON 数组 */
	public void getServiceLayout(String accessTicket, String cityId, final ServiceCallback cb) {
		post(ServerConfig.getMobileServiceUrl() + "service/group", params("accessTicket", accessTicket, "cityId", cityId), bodyCallback(cb));
	}

	/** 服务目录：[{"resultList":[{"catalog_id","catalog_name","resultList":[服务...]}]}] */
	public void getServiceCatList(String type, String cityId, final ServiceCallback cb) {
		post(ServerConfig.getMobileServiceUrl() + "service/catalog", params("type", type, "cityId", cityId), bodyCallback(cb));
	}

	/** 按名称或描述搜索服务；body 为服务的 JSON 数组 */
	public void searchService(String keyword, final ServiceCallback cb) {
		post(ServerConfig.getSearchUrl() + "service/search", params("keyword", keyword), bodyCallback(cb));
	}

	/** 按说出的话找服务（话里含服务名，或服务名、描述含这句话）；body 为 ServiceInfo 的 JSON 数组 */
	public void VoiceSearchService(String accessTicket, String text, String cityCode, String type, final ServiceCallback cb) {
		post(ServerConfig.getVoiceInfoBissnessUrl() + "service/voice/search",
				params("accessTicket", accessTicket, "text", text, "cityCode", cityCode, "type", type), bodyCallback(cb));
	}
}
