/*
 * Supplies the tab channels in three tiers: the list in memory, else the JSON last saved in
 * SharedPreferences, else three built-in channels. refreshData asks the server for the selected
 * city's list. A non-empty answer replaces the in-memory list and is saved for later starts, and
 * on success or failure alike the handler is then told.
 */
package com.zalneno.smw.ui.activity;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalneno.smw.model.ChannelInformation;
import com.zalneno.smw.proxy.ServiceProxy;
import com.zalneno.smw.utils.SpUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the main screen's tab channels (ServerConfig.ENABLE_DYMANIC_TABVIEW): loaded from the server,
 * kept for the next start, the built-in three when neither is there.
 */
public class ChannelManager {

	private static final String SPKEY_CHANNEL = "tab_channel_list";
	private static final String[][] DEFAULT_CHANNELS = {{"1", "首页", "home"}, {"2", "服务", "service"}, {"3", "资讯", "news"}};
	/**
	 * Created lazily under the class lock.
	 */
	private static ChannelManager instance;
	private List<ChannelInformation> channels = new ArrayList<ChannelInformation>();

	public static synchronized ChannelManager getInstance() {
		if (instance == null) {
			instance = new ChannelManager();
		}
		return instance;
	}

	/**
	 * Loads the tab channels of the selected city, then posts SplashActivity.GET_CHANNELINFO to handler.
	 */
	public void refreshData(final Context context, final Handler handler) {
		String cityId = SpUtils.getStringToSp(context, "selected_city_code");
		ServiceProxy.getInstance(context).getTabChannelList(cityId, new ServiceProxy.ServiceCallback() {
			@Override
			public void onSuccess(String json) {
				List<ChannelInformation> list = parse(json);
				// An empty list keeps both the current channels and the saved copy.
				if (list.size() > 0) {
					channels = list;
					SpUtils.putValueToSp(context, SPKEY_CHANNEL, json);
				}
				// Posted on success and on failure alike, so the receiver hears back whatever the
				// outcome.
				handler.sendEmptyMessage(SplashActivity.GET_CHANNELINFO);
			}

			@Override
			public void onFailed(int errorCode) {
				handler.sendEmptyMessage(SplashActivity.GET_CHANNELINFO);
			}
		});
	}

	public List<ChannelInformation> getChannelList(Context context) {
		// Fills the list only while it is empty; once set, it is kept until refreshData replaces
		// it.
		if (channels.isEmpty()) {
			channels = parse(SpUtils.getStringToSp(context, SPKEY_CHANNEL));
		}
		if (channels.isEmpty()) {
			// Each default row is channelId, channelName, channelType.
			for (String[] c : DEFAULT_CHANNELS) {
				ChannelInformation info = new ChannelInformation();
				info.channelId = c[0];
				info.channelName = c[1];
				info.channelType = c[2];
				channels.add(info);
			}
		}
		// The live field is returned, not a copy, so changes by a caller are seen by later calls.
		return channels;
	}

	/**
	 * Never returns null: null or empty text, and JSON that Gson maps to null, give an empty list.
	 */
	private List<ChannelInformation> parse(String json) {
		List<ChannelInformation> list = null;
		if (!TextUtils.isEmpty(json)) {
			list = new Gson().fromJson(json, new TypeToken<List<ChannelInformation>>() {
			}.getType());
		}
		return list == null ? new ArrayList<ChannelInformation>() : list;
	}
}
