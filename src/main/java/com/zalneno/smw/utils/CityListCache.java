package com.zalneno.smw.utils;

import android.content.Context;

import com.zalneno.smw.dbadapter.CityListDbAdapter;
import com.zalneno.smw.model.CityListModel;

import java.util.List;

/**
 * 城市列表与各城市问答列表的缓存
 */
public class CityListCache {

	public interface CityListCallback {
		void onCityList(List<CityListModel> cityList);
	}

	public interface QuestionListCallback {
		void onQuestionList(String json);
	}

	private static final String QUESTION_LIST_KEY = "question_list_";

	private static Context mContext;
	private static List<CityListModel> cityList;

	public static void init(Context context) {
		mContext = context.getApplicationContext();
		cityList = null;
	}

	/** 重新读取城市列表并缓存，回调可为 null */
	public static void getCityList(String cityCode, CityListCallback callback) {
		cityList = CityListDbAdapter.getInstance(mContext).getAllCity();
		if (callback != null) {
			callback.onCityList(cityList);
		}
	}

	/** 读取该城市缓存的问答列表 JSON（没有时为 ""），回调可为 null */
	public static void getQuestionList(String cityCode, QuestionListCallback callback) {
		String json = new CacheHelper(mContext, QUESTION_LIST_KEY + cityCode).regetValue();
		if (callback != null) {
			callback.onQuestionList(json);
		}
	}
}
