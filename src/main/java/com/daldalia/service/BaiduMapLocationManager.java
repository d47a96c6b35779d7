/*
 * Receives location fixes from a LocationService and caches the latest result type, city,
 * coordinates, address, province, district and city code, then hands each fix to a
 * LocaitonActivity's updateMap. initLocation must run before startLocation or stopLocation,
 * because both use the service it creates. stopLocation clears the cached values and detaches the
 * listener, so the getters return null until a later fix arrives.
 */
package com.daldalia.service;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.daldalia.activity.LocaitonActivity;
import com.daldalia.locationservice.LocationService;

public class BaiduMapLocationManager {
	private String cityString = null;
	private Double latitude = null;
	private Double longitude = null;
	private String address = null;
	private String province = null;
	private String district = null;
	private String locationCityCode = null;
	private Context context;
	private int backType;

	private LocationService locationService;

	public BaiduMapLocationManager(Context context) {
		this.context = context;
	}

	public void initLocation(Context context) {
		// -----------location config ------------
		this.context = context;
		locationService = new LocationService(context);
		locationService.registerListener(mListener);
		locationService.setLocationOption(locationService
				.getDefaultLocationClientOption());
	}

	public void startLocation() {
		locationService.start();
	}

	public void stopLocation() {
		// Cached fields are cleared before the listener is removed, so reads after stopping give
		// null rather than the last fix; backType is not cleared and keeps the last result type.
		cityString = null;
		latitude = null;
		longitude = null;
		address = null;
		province = null;
		district = null;
		locationCityCode = null;

		locationService.unregisterListener(mListener);
		locationService.stop();
	}

	private BDLocationListener mListener = new BDLocationListener() {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (null != location) {
				// A server-error result is dropped entirely: the previous fix's values and
				// backType stay in place and the map is not updated.
				if (location.getLocType() == BDLocation.TypeServerError) {
					return;
				}
				backType = location.getLocType();
				cityString = location.getCity();
				latitude = location.getLatitude();
				longitude = location.getLongitude();
				address = location.getAddrStr();
				province = location.getProvince();

				district = location.getDistrict();

				locationCityCode = location.getCityCode();
				
				// The context last set by the constructor or initLocation must be a
				// LocaitonActivity; any other context makes this cast throw ClassCastException on
				// the first accepted fix.
				LocaitonActivity activity = (LocaitonActivity) context;
				activity.updateMap(location);

			}
		}
	};

	public int getBackType() {
		return backType;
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

	
}
