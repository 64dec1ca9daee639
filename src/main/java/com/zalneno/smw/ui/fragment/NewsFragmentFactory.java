/*
 * Hands out one NewsBaseFragment per channel id from a static map. A channel asked for again gets
 * the same instance, with its kept view and loaded list, until clearCache empties the map.
 */
package com.zalneno.smw.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.zalneno.smw.model.NewsChannelItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NewsFragmentFactory {

	public static final int MULTI_MODEL = 0;
	private static HashMap<String, NewsBaseFragment> mFragmentCache = new HashMap<String, NewsBaseFragment>();

	public static Fragment createFragment(NewsChannelItem channel) {

		// The key is channel_id alone, so another channel object with the same id gets the first
		// fragment and the first channel's arguments.
		NewsBaseFragment fragment = mFragmentCache.get(channel.channel_id);

		if (fragment == null) {
			Bundle bundle = new Bundle();
			bundle.putSerializable(NewsChannelItem.class.getSimpleName(), channel);
			fragment = new NewsBaseFragment();
			fragment.setArguments(bundle);
			mFragmentCache.put(channel.channel_id, fragment);
		}

		return fragment;
	}

	public static List<Fragment> getListFragments(List<NewsChannelItem> mChannelList) {
		List<Fragment> list = new ArrayList<Fragment>();
		for (NewsChannelItem channel : mChannelList) {
			list.add(createFragment(channel));
		}
		return list;
	}

	// 清除fragment的缓存
	public static void clearCache() {
		mFragmentCache.clear();
	}
}
