/*
 * Reads and writes accounts rows through the database of the shared AccountsDBHelper. saveAccount
 * updates or inserts the row by userid, then calls setUserActiveStatus to flag it.
 * setUserActiveStatus clears the flag on every other row and sets it on this one inside one
 * transaction. getActiveAccount reads the flagged row back as a UserModel.
 */
package com.zalneno.smw.dbadapter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalneno.smw.db.AccountsDBHelper;
import com.zalneno.smw.model.UserModel;

/**
 * accounts 表的读写。同一时间至多一个账号处于激活（已登录）状态。
 */
public class AccountsDbAdapter {

	private static final String TABLE = "accounts";

	private static AccountsDbAdapter sInstance;

	private Context mContext;

	private AccountsDbAdapter(Context context) {
		mContext = context;
	}

	/**
	 * Stores the application context, not the caller's, so the adapter holds no Activity. The
	 * instance is rebuilt only if that context object differs from the stored one.
	 */
	public static synchronized AccountsDbAdapter getInstance(Context context) {
		Context app = context.getApplicationContext();
		if (sInstance == null || sInstance.mContext != app) {
			sInstance = new AccountsDbAdapter(app);
		}
		return sInstance;
	}

	private SQLiteDatabase getDb() {
		return AccountsDBHelper.getInstance(mContext).getWritableDatabase();
	}

	/** 当前激活的账号，没有时返回 null */
	public UserModel getActiveAccount() {
		// Ordering by _id DESC with limit "1" picks the newest flagged row if more than one row
		// ever has isactive = 1.
		Cursor c = getDb().query(TABLE, null, "isactive=?", new String[] { "1" }, null, null, "_id DESC", "1");
		try {
			return c.moveToFirst() ? toModel(c) : null;
		} finally {
			c.close();
		}
	}

	/** 设置账号的激活状态；激活一个账号时其他账号全部置为未激活 */
	public void setUserActiveStatus(String userid, boolean active) {
		SQLiteDatabase db = getDb();
		// Both updates share one transaction, so an exception before setTransactionSuccessful
		// rolls back the clearing as well as the setting.
		db.beginTransaction();
		try {
			ContentValues values = new ContentValues();
			if (active) {
				// Clears every other row first. For example, with a active and b inactive,
				// activating b sets a to 0 and then b to 1. Deactivating changes only the given
				// row.
				values.put("isactive", 0);
				db.update(TABLE, values, "userid<>?", new String[] { userid });
			}
			values.put("isactive", active ? 1 : 0);
			// If userid is not in the table, zero rows change here and nothing is inserted.
			db.update(TABLE, values, "userid=?", new String[] { userid });
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/** 保存（新增或更新）登录得到的账号，并设为唯一激活账号 */
	public void saveAccount(UserModel user) {
		ContentValues values = new ContentValues();
		values.put("userid", user.getmUserid());
		values.put("login", user.getmLogin());
		values.put("username", user.getmUserName());
		values.put("nickname", user.getmNickName());
		values.put("level", user.getmLevel());
		values.put("headphotourl", user.getmHeadPhotoUrl());
		values.put("mobilenum", user.getmMobileNum());
		values.put("name", user.getmName());
		SQLiteDatabase db = getDb();
		// update returns the number of rows changed. 0 means no row has this userid yet, so the
		// row is inserted instead. isactive is not in values and is set afterwards.
		if (db.update(TABLE, values, "userid=?", new String[] { user.getmUserid() }) == 0) {
			db.insert(TABLE, null, values);
		}
		// Runs after the write, so the new or updated row exists when its flag is set.
		setUserActiveStatus(user.getmUserid(), true);
	}

	private UserModel toModel(Cursor c) {
		UserModel m = new UserModel();
		m.setmUserid(c.getString(c.getColumnIndex("userid")));
		m.setmLogin(c.getString(c.getColumnIndex("login")));
		m.setmUserName(c.getString(c.getColumnIndex("username")));
		m.setmNickName(c.getString(c.getColumnIndex("nickname")));
		m.setmLevel(c.getString(c.getColumnIndex("level")));
		m.setmHeadPhotoUrl(c.getString(c.getColumnIndex("headphotourl")));
		m.setmMobileNum(c.getString(c.getColumnIndex("mobilenum")));
		m.setmName(c.getString(c.getColumnIndex("name")));
		// Any stored value other than 1 maps to inactive.
		m.setmIsActive(c.getInt(c.getColumnIndex("isactive")) == 1);
		return m;
	}
}
