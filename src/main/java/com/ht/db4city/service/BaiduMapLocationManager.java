/*
 * Runs one location request through LocationService and pushes the result into ProvinceActivity's
 * static views. initLocation must come first, because it creates the service and is the only place
 * that registers mListener. When the listener gets a result, it stores the fix in the fields
 * below, updates the city labels and saves the city through SharedSave. It then calls
 * stopLocation, which unregisters the listener and clears those fields again.
 */
package com.ht.db4city.service;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.daldalia.locationservice.LocationService;
import com.ht.db4city.activity.ProvinceActivity;
import com.ht.db4city.util.SharedSave;
import com.uzmap.pkg.uzcore.UZResourcesIDFinder;

public class BaiduMapLocationManager {

	private String cityString = null;
	private Double latitude = null;
	private Double longitude = null;
	private String address = null;
	private String province = null;
	private String district = null;
	private String locationCityCode = null;
	/**
	 * Location type of the last accepted fix; stopLocation does not clear it, so it outlives the
	 * other fields.
	 */
	private int backType;

	private LocationService locationService;
	private Context context;

	public void initLocation(Context context) {

		this.context = context;
		// Uses the default client option; each initLocation call builds a new service and
		// registers mListener on it.
		locationService = new LocationService(this.context);// 配置定位,
		locationService.registerListener(mListener);
		locationService.setLocationOption(locationService
				.getDefaultLocationClientOption());
	}

	public void startLocation() {
		locationService.start();
	}

	/**
	 * Runs at the end of every callback, so once a result has been handled the location getters
	 * return null.
	 */
	public void stopLocation() {

		this.cityString = null;
		this.latitude = null;
		this.longitude = null;
		this.address = null;
		this.province = null;
		this.district = null;
		this.locationCityCode = null;

		locationService.unregisterListener(mListener); // 注销掉监听
		locationService.stop(); // 停止定位服务
	}

	public int getBackType() {
		return this.backType;
	}

	public String getCityString() {
		return cityString;
	}

	public Double getLatitude() {
		return latitude;
	}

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

	private BDLocationListener mListener = new BDLocationListener() {
		@Override
		public void onReceiveLocation(final BDLocation location) {
			// A null location, no fix or a server error counts as failure; every other type is
			// stored.
			if (null != location
					&& location.getLocType() != BDLocation.TypeServerError
					&& location.getLocType() != BDLocation.TypeNoFix) {
				// Looks up the drawable named refresh, which goes back on the refresh icon after
				// its animation is cleared.
				int refreshLocationId = UZResourcesIDFinder
						.getResDrawableID("refresh");
				backType = location.getLocType();
				cityString = location.getCity();
				latitude = location.getLatitude();
				longitude = location.getLongitude();

				address = location.getAddrStr();
				province = location.getProvince();
				district = location.getDistrict();
				locationCityCode = location.getCityCode();

				ProvinceActivity.imgRefreshLocation.setAnimation(null);
				ProvinceActivity.imgRefreshLocation
						.setImageResource(refreshLocationId);
				ProvinceActivity.tvTheCity.setText(cityString);
				ProvinceActivity.headTheCity.setText(cityString);

				// 保存城市到共享文件
				SharedSave.shareData(context, cityString);

			} else {
				// On failure the city label shows a failure text and the header falls back to a
				// fixed city; nothing is stored or saved.
				ProvinceActivity.tvTheCity.setText("定位失败");
				ProvinceActivity.headTheCity.setText("北京市");
			}
			// 停止定位
			stopLocation();
		}
	};

}
