/*
 * Forwards every call to one BaiduMapLocationManager kept in a static field, so all instances of
 * this class share the same manager, listener and cached fix.
 */
package com.daldalia.service;

import android.content.Context;

public class BaiduMapLocationService {
	
	protected static BaiduMapLocationManager baiduMapLocationManager;
	
	public BaiduMapLocationService(Context context) {
		// Only the first constructor call creates the manager; contexts passed later are ignored
		// here and reach the manager only through initLocation.
		if (baiduMapLocationManager==null) {
			baiduMapLocationManager = new BaiduMapLocationManager(context);
		}
	}
	
	public  void initLocation(Context context,Boolean isStart){
		baiduMapLocationManager.initLocation(context);
		// isStart is a boxed Boolean, so passing null throws when it is unboxed here.
		if (isStart) {
			baiduMapLocationManager.startLocation();
		}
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
