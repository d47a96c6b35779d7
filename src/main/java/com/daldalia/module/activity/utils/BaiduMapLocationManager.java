/*
 * Runs one location request through LocationService and keeps the result in fields read through
 * getters. initLocation must be called first, because startLocation and stopLocation use the
 * service it creates. startLocation registers the listener and starts the service. When a result
 * arrives, the listener stops the service, which clears the stored fields. On success it refills
 * them and writes the city to ProvinceActivity's static views; on failure it writes fixed texts
 * there instead.
 */
package com.daldalia.module.activity.utils;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.daldalia.locationservice.LocationService;
import com.daldalia.module.activity.ProvinceActivity;
import com.uzmap.pkg.uzcore.UZResourcesIDFinder;

public class BaiduMapLocationManager {
	private Context context;
	private LocationService locationService;
	/**
	 * Holds the type of the last successful result: stopLocation does not clear it, and it stays 0
	 * until a first success.
	 */
	private int backType;
	private String cityString = null;
	private Double latitude = null;
	private Double longitude = null;
	private String address = null;
	private String province = null;
	private String district = null;
	private String locationCityCode = null;
	
	/** 定位监听 **/
	private BDLocationListener mListener = new BDLocationListener() {
		
		// A null location, no fix or a server error counts as failure; every other location type
		// is treated as a fix.
		public void onReceiveLocation(BDLocation location) {
			// Stops first, so each start yields one result; stopping clears the stored fields,
			// which this result then fills.
			stopLocation();
			if (null != location && location.getLocType() != BDLocation.TypeServerError
					&& location.getLocType() != BDLocation.TypeNoFix) {

				// Resource id of the plain refresh image, put back below when a location arrives.
				int idRefreshLocationId=UZResourcesIDFinder.getResDrawableID("refresh");
				backType = location.getLocType();
				// 获取定位类型、定位错误返回码，具体信息可参照类参考中BDLocation类中的说明

				cityString = location.getCity();
				latitude = location.getLatitude();
				longitude = location.getLongitude();
				address = location.getAddrStr();
				province =  location.getProvince();
				district = location.getDistrict();
				locationCityCode = location.getCityCode();
				// Clears the refresh image's animation and sets its still drawable; the failure
				// branch leaves the image as it is.
				ProvinceActivity.imgRefreshLocation.setAnimation(null);
				ProvinceActivity.imgRefreshLocation.setImageResource(idRefreshLocationId);
				ProvinceActivity.tvTheCity.setText(cityString);
				ProvinceActivity.headTheCity.setText(cityString);
				
			} else {

				// On failure the stored fields stay null from the stopLocation call above.
				ProvinceActivity.tvTheCity.setText("定位失败");
				ProvinceActivity.headTheCity.setText("北京市");
			}
		}

	};

	/**
	 * Each call builds a new LocationService with the default client option, replacing the
	 * previous one.
	 */
	public void initLocation(Context context) {
		this.context = context;
		locationService = new LocationService(context);
		locationService.setLocationOption(locationService
				.getDefaultLocationClientOption());
	}

	/*** 开始定位 ***/
	public void startLocation() {
		locationService.registerListener(mListener); // stopLocation 注销了监听

		// The result comes back through mListener, which then stops the service.
		locationService.start();
	}

	/*** 停止定位 ***/
	public void stopLocation() {
		//初始化数据
		cityString = null;
		latitude = null;
		longitude = null;
		address = null;
		province = null;
		district = null;
		locationCityCode = null;
		
		locationService.unregisterListener(mListener); // 注销掉监听
		locationService.stop(); // 停止定位服务
	}

	/** 定位类型判断 **/
	public int getBackType() {
		return backType;
	}

	public String getCityString() {
		return cityString;
	}

	public Double getLatitude() {
		return latitude;
	}

	/**
	 * A value set here lasts only until the next stopLocation or location result, both of which
	 * overwrite it; the other setters work the same way.
	 */
	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}

	public Double getLongitude() {
		return longitude;
	}

	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public String getLocationCityCode() {
		return locationCityCode;
	}

	public void setLocationCityCode(String locationCityCode) {
		this.locationCityCode = locationCityCode;
	}

}
