/*
 * Forwards each call to one BaiduMapLocationManager held in a static field. Every instance of this
 * class therefore shares the same location state and listener: the first instance created builds
 * the manager, and later ones reuse it.
 */
package com.daldalia.locationservice;

import android.content.Context;

public class BaiduMapLocationService {

    protected static BaiduMapLocationManager baiduMapLocationManager;

    public BaiduMapLocationService() {
        if (null == baiduMapLocationManager) {
            baiduMapLocationManager = new BaiduMapLocationManager();
        }
    }

    /**
     * 初始化定位
     * 
     * @param context
     */
    public void initLocation(Context context, Boolean isStart) {
        // Creates the manager's LocationService; startLocation and stopLocation need this call
        // first.
        baiduMapLocationManager.initLocation(context);
        // isStart is a Boolean object, so passing null throws when it is unboxed here.
        if (isStart) {
            baiduMapLocationManager.startLocation();
        }
    }

    /**
     * 开始定位
     */
    public void startLocation() {
        baiduMapLocationManager.startLocation();
    }

    /**
     * 停止定位
     */
    public void stopLocation() {
        // Also clears the cached fields, so the getters below return null until the next fix
        // arrives.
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
