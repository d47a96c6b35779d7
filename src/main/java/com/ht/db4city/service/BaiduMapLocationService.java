/*
 * Passes every call to one BaiduMapLocationManager held in a static field, so all instances share
 * the same location state and listener.
 */
package com.ht.db4city.service;

import android.content.Context;

public class BaiduMapLocationService {

	/**
	 * Created by the first constructor call and reused by every later instance.
	 */
	protected static BaiduMapLocationManager baiduMapLocationManager;

	public BaiduMapLocationService() {
		if (baiduMapLocationManager == null) {
			baiduMapLocationManager = new BaiduMapLocationManager();
		}
	}
	
	/**
	 * isStart must not be null, since the if unboxes it; false only sets up the service and leaves
	 * startLocation to be called later.
	 */
	public void initLocation(Context context, Boolean isStart) {

		baiduMapLocationManager.initLocation(context);

		if (isStart)
			baiduMapLocationManager.startLocation();
	}

	public void startLocation() {
		baiduMapLocationManager.startLocation();
	}
	
	public void stopLocation(){
		baiduMapLocationManager.stopLocation();
	}

	public int getBackType() {
		return baiduMapLocationManager.getBackType();
	}

	public String getCityString() {
		return baiduMapLocationManager.getCityString();
	}

	public Double getLatitude() {
		return baiduMapLocationManager.getLatitude();
	}

	public Double getLongitude() {
		return baiduMapLocationManager.getLongitude();
	}

	public String getAddress() {
		return baiduMapLocationManager.getAddress();
	}

	public String getProvince() {
		return baiduMapLocationManager.getProvince();
	}

	public String getDistrict() {
		return baiduMapLocationManager.getDistrict();
	}

	public String getLocationCityCode() {
		return baiduMapLocationManager.getLocationCityCode();
	}
}
