/*
 * Wraps one BaiduMapLocationManager that is static and so shared by every instance; each method
 * forwards to it. All instances therefore see the same location result. initLocation must run once
 * before startLocation or stopLocation.
 */
package com.daldalia.module.activity.utils;

import android.content.Context;

public class BaiduMapLocationService {

	/**
	 * Created by the first constructor call and reused by later instances.
	 */
	protected static BaiduMapLocationManager  baiduMapLocationManager = null;

	public BaiduMapLocationService() {
		if (baiduMapLocationManager == null) {
			baiduMapLocationManager = new BaiduMapLocationManager();
		}
	}
	
	/**
	 * Prepares the shared manager with this context and, when isStart is true, starts a location
	 * request at once.
	 */
	public void initLocation(Context context,Boolean isStart){
		baiduMapLocationManager.initLocation(context);
		if (isStart) baiduMapLocationManager.startLocation();
	}
	
	public void startLocation(){
		baiduMapLocationManager.startLocation();
	}
	
	public void stopLocation(){
		baiduMapLocationManager.stopLocation();
	}
	public int getBackType(){
		return baiduMapLocationManager.getBackType();
	}
	
	public String getCityString(){
		return baiduMapLocationManager.getCityString();


	}
	public Double getLatitude(){

		return baiduMapLocationManager.getLatitude();
	}
	public Double getLongitude(){
		return baiduMapLocationManager.getLongitude();
	}
	public String getAddress(){
		
		return baiduMapLocationManager.getAddress();
	}
	public String getProvince(){
		return baiduMapLocationManager.getProvince();
	}
	public String getDistrict(){

		return baiduMapLocationManager.getDistrict();
	}
	public String getLocationCityCode(){
		return baiduMapLocationManager.getLocationCityCode();

	}
	

}
