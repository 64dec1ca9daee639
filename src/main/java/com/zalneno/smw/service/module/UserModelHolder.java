/*
 * Process-wide holder of the current user, created eagerly. getUserModel returns whatever the last
 * refreshUserModel call read from the accounts database.
 */
package com.zalneno.smw.service.module;

import android.content.Context;

import com.zalneno.smw.dbadapter.AccountsDbAdapter;
import com.zalneno.smw.model.UserModel;

/**
 * 持有当前登录用户；refreshUserModel 从账号库重新读取激活账号
 */
public class UserModelHolder {

	private static final UserModelHolder instance = new UserModelHolder();

	private UserModel userModel;

	public static UserModelHolder getInstance() {
		return instance;
	}

	/**
	 * Each call replaces the held model; until the first call, getUserModel returns null.
	 */
	public void refreshUserModel(Context context) {
		userModel = AccountsDbAdapter.getInstance(context).getActiveAccount();
	}

	/** 未登录时为 null */
	public UserModel getUserModel() {
		return userModel;
	}
}
