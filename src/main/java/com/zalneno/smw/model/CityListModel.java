/*
 * Carries one citylist row between CityListDbAdapter and its callers. It has only plain getters
 * and setters: nothing is checked or derived, so each getter returns what was last set, or null or
 * 0 when nothing was.
 */
package com.zalneno.smw.model;

/**
 * 城市（citylist 表的一行）
 */
public class CityListModel {

	private String cityCode;
	private String appKey;
	private String appId;
	private String openState;
	private String cityName;
	/**
	 * The second sort key in getAllCity; CityListDbAdapter stores a null value here as "".
	 */
	private String cityNameKey;
	private String serviceTel;
	/**
	 * The first sort key in getAllCity, so lower values are listed first.
	 */
	private int level;

	public String getCityCode() {
		return cityCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public String getAppKey() {
		return appKey;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getOpenState() {
		return openState;
	}

	public void setOpenState(String openState) {
		this.openState = openState;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getCityNameKey() {
		return cityNameKey;
	}

	public void setCityNameKey(String cityNameKey) {
		this.cityNameKey = cityNameKey;
	}

	public String getServiceTel() {
		return serviceTel;
	}

	public void setServiceTel(String serviceTel) {
		this.serviceTel = serviceTel;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}
}
