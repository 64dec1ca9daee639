/*
 * Carries one accounts row between AccountsDbAdapter and its callers. saveAccount reads every
 * field except mIsActive, and toModel fills all nine, taking mIsActive from isactive = 1. mLevel
 * is held and stored as text.
 */
package com.zalneno.smw.model;

/**
 * 账号（accounts 表的一行）
 */
public class UserModel {

	/**
	 * The key that saveAccount and setUserActiveStatus match rows on.
	 */
	private String mUserid;
	private String mLogin;
	private String mUserName;
	private String mNickName;
	private String mLevel;
	private String mHeadPhotoUrl;
	private String mMobileNum;
	private String mName;
	/**
	 * Filled only when a row is read. Saving ignores it, and activation goes through
	 * setUserActiveStatus instead.
	 */
	private boolean mIsActive;

	public String getmUserid() {
		return mUserid;
	}

	public void setmUserid(String mUserid) {
		this.mUserid = mUserid;
	}

	public String getmLogin() {
		return mLogin;
	}

	public void setmLogin(String mLogin) {
		this.mLogin = mLogin;
	}

	public String getmUserName() {
		return mUserName;
	}

	public void setmUserName(String mUserName) {
		this.mUserName = mUserName;
	}

	public String getmNickName() {
		return mNickName;
	}

	public void setmNickName(String mNickName) {
		this.mNickName = mNickName;
	}

	public String getmLevel() {
		return mLevel;
	}

	public void setmLevel(String mLevel) {
		this.mLevel = mLevel;
	}

	public String getmHeadPhotoUrl() {
		return mHeadPhotoUrl;
	}

	public void setmHeadPhotoUrl(String mHeadPhotoUrl) {
		this.mHeadPhotoUrl = mHeadPhotoUrl;
	}

	public String getmMobileNum() {
		return mMobileNum;
	}

	public void setmMobileNum(String mMobileNum) {
		this.mMobileNum = mMobileNum;
	}

	public String getmName() {
		return mName;
	}

	public void setmName(String mName) {
		this.mName = mName;
	}

	public void setmIsActive(boolean mIsActive) {
		this.mIsActive = mIsActive;
	}
}
