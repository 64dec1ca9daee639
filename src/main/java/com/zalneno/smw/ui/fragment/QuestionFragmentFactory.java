/*
 * Keeps one QuestionListFragment per channel id in a static map. Repeated calls therefore return
 * the same fragment objects for the same channels, until clearCache empties the map and the next
 * call builds new ones.
 */
package com.zalneno.smw.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.zalneno.smw.model.ChannelItemNew;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 每个问答频道（按 id）一个 QuestionListFragment，同一频道总是同一个实例
 */
public class QuestionFragmentFactory {

	private static HashMap<Integer, QuestionListFragment> mFragmentCache = new HashMap<Integer, QuestionListFragment>();

	public static List<Fragment> getListFragments(List<ChannelItemNew> channels) {
		List<Fragment> list = new ArrayList<Fragment>();
		for (ChannelItemNew channel : channels) {
			// A new fragment carries the channel id under EVENT_TYPE, and QuestionListFragment
			// reads it for every request.
			QuestionListFragment fragment = mFragmentCache.get(channel.id);
			if (fragment == null) {
				Bundle bundle = new Bundle();
				bundle.putInt(QuestionListFragment.EVENT_TYPE, channel.id);
				fragment = new QuestionListFragment();
				fragment.setArguments(bundle);
				mFragmentCache.put(channel.id, fragment);
			}
			list.add(fragment);
		}
		// The list follows the order of channels, and a repeated id adds the same instance twice.
		return list;
	}

	public static void clearCache() {
		mFragmentCache.clear();
	}
}
