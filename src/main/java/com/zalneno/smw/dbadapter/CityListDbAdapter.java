/*
 * Reads and writes citylist rows, which share the AccountsDBHelper database with the accounts
 * table. Lookups by name or by code go through searchOne and return the first match or null.
 * getAllCity returns every row sorted. saveCityList writes a whole server list in one transaction
 * and replaces rows on conflict.
 */
package com.zalneno.smw.dbadapter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalneno.smw.db.AccountsDBHelper;
import com.zalneno.smw.model.CityListModel;

import java.util.ArrayList;
import java.util.List;

/**
 * citylist 表的读写
 */
public class CityListDbAdapter {

	private static final String TABLE = "citylist";

	private static CityListDbAdapter sInstance;

	private Context mContext;

	private CityListDbAdapter(Context context) {
		mContext = context;
	}

	/**
	 * Stores the application context so no Activity is held, and rebuilds the instance only when
	 * that context object changes.
	 */
	public static synchronized CityListDbAdapter getInstance(Context context) {
		Context app = context.getApplicationContext();
		if (sInstance == null || sInstance.mContext != app) {
			sInstance = new CityListDbAdapter(app);
		}
		return sInstance;
	}

	private SQLiteDatabase getDb() {
		return AccountsDBHelper.getInstance(mContext).getWritableDatabase();
	}

	/** 按城市名查找，没有时返回 null */
	public CityListModel searchSingleCity(String cityName) {
		// A null name returns null without any query; see searchOne.
		return searchOne("city_name=?", cityName);
	}

	/** 按城市编码查找，没有时返回 null */
	public CityListModel searchSingleCityByCode(String cityCode) {
		return searchOne("city_code=?", cityCode);
	}

	/** 全部城市，按 level、城市名拼音排序 */
	public List<CityListModel> getAllCity() {
		List<CityListModel> list = new ArrayList<CityListModel>();
		// Sorts by level first, then by city_name_key within a level. saveCityList stores "" for a
		// missing key, so such rows sort before any non-empty key of the same level.
		Cursor c = getDb().query(TABLE, null, null, null, null, null, "level, city_name_key");
		try {
			while (c.moveToNext()) {
				list.add(toModel(c));
			}
		} finally {
			c.close();
		}
		return list;
	}

	/** 保存服务端下发的城市列表（按城市编码/城市名覆盖已有行） */
	public void saveCityList(List<CityListModel> cities) {
		SQLiteDatabase db = getDb();
		// All inserts share one transaction: the whole list is stored, or, if an exception
		// escapes, none of it is.
		db.beginTransaction();
		try {
			for (CityListModel m : cities) {
				ContentValues v = new ContentValues();
				v.put("city_code", m.getCityCode());
				v.put("app_key", m.getAppKey());
				v.put("app_id", m.getAppId());
				v.put("open_state", m.getOpenState());
				v.put("city_name", m.getCityName());
				// A null key is stored as "" so the second sort column never holds null.
				v.put("city_name_key", m.getCityNameKey() == null ? "" : m.getCityNameKey());
				v.put("service_tel", m.getServiceTel());
				v.put("level", m.getLevel());
				// CONFLICT_REPLACE deletes any existing row that clashes on a unique or
				// primary-key constraint and then inserts this one. Which columns clash is set by
				// the table schema.
				db.insertWithOnConflict(TABLE, null, v, SQLiteDatabase.CONFLICT_REPLACE);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	private CityListModel searchOne(String selection, String arg) {
		// Android throws IllegalArgumentException when a bind argument is null, so a null argument
		// returns null before any query.
		if (arg == null) {
			return null;
		}
		// Limit "1" with no ordering returns one matching row. When several rows match, which one
		// comes back is not specified.
		Cursor c = getDb().query(TABLE, null, selection, new String[] { arg }, null, null, null, "1");
		try {
			return c.moveToFirst() ? toModel(c) : null;
		} finally {
			c.close();
		}
	}

	private CityListModel toModel(Cursor c) {
		CityListModel m = new CityListModel();
		m.setCityCode(c.getString(c.getColumnIndex("city_code")));
		m.setAppKey(c.getString(c.getColumnIndex("app_key")));
		m.setAppId(c.getString(c.getColumnIndex("app_id")));
		m.setOpenState(c.getString(c.getColumnIndex("open_state")));
		m.setCityName(c.getString(c.getColumnIndex("city_name")));
		m.setCityNameKey(c.getString(c.getColumnIndex("city_name_key")));
		m.setServiceTel(c.getString(c.getColumnIndex("service_tel")));
		// level is read as an int; it is the first sort key in getAllCity.
		m.setLevel(c.getInt(c.getColumnIndex("level")));
		return m;
	}
}
