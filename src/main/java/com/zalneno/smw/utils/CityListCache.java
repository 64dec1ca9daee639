/*
 * Static caches shared across the app: the city list from the local table, and a first page of
 * questions for each city code. init must run first, because it sets the context and empties both
 * caches. After that, each getter answers from memory or loads once and stores the result. A null
 * callback only fills the cache.
 */
package com.zalneno.smw.utils;

import android.content.Context;

import com.zalneno.smw.dbadapter.CityListDbAdapter;
import com.zalneno.smw.model.CityListModel;
import com.zalneno.smw.model.QuestionThreadModel;
import com.zalneno.smw.proxy.QuestionProxy;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 城市列表与各城市问答列表首页的内存缓存：已缓存时直接回调，否则先加载（回调可为 null，仅预加载）
 */
public class CityListCache {

	public interface CityListCallback {
		void onCityList(List<CityListModel> cityList);
	}

	private static final String QUESTION_PAGE_SIZE = "10";

	private static Context mContext;
	private static List<CityListModel> cityList;
	private static Map<String, List<QuestionThreadModel>> questionLists = new HashMap<String, List<QuestionThreadModel>>();

	public static void init(Context context) {
		mContext = context.getApplicationContext();
		cityList = null;
		questionLists.clear();
	}

	/** 城市列表（来自本地城市表） */
	public static void getCityList(String cityCode, CityListCallback callback) {
		if (cityList == null) {
			// The list loads only on the first call after init; later calls reuse the same list.
			cityList = CityListDbAdapter.getInstance(mContext).getAllCity();
		}
		if (callback != null) {
			callback.onCityList(cityList);
		}
	}

	/** 该城市问答列表的第一页 */
	public static void getQuestionList(final String cityCode, final QuestionProxy.QuestionListCallback callback) {
		List<QuestionThreadModel> cached = questionLists.get(cityCode);
		if (cached != null) {
			if (callback != null) {
				// The total reported is the cached list's size: 10 stored questions give (1, 10,
				// list), not the server's total.
				callback.onSuccess(1, cached.size(), cached);
			}
			return;
		}
		// Asks for page 1 with 10 rows.
		QuestionProxy.getInstance(mContext).getQuestionList("1", QUESTION_PAGE_SIZE, new QuestionProxy.QuestionListCallback() {
			@Override
			public void onSuccess(int pageNo, int totalRecords, List<QuestionThreadModel> questionlist) {
				questionLists.put(cityCode, questionlist);
				if (callback != null) {
					callback.onSuccess(pageNo, totalRecords, questionlist);
				}
			}

			@Override
			public void onFailed(int status) {
				// Failures are not cached, so the next call tries again.
				if (callback != null) {
					callback.onFailed(status);
				}
			}
		});
	}
}
