/*
 * Wraps one Baidu LocationClient made from the given context. Callers register listeners and set
 * an option, for instance the default one, then call start. stop halts the updates, and listeners
 * stay registered until unregistered.
 */
package com.daldalia.locationservice;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 定位服务: one Baidu LocationClient for its managers.
 */
public class LocationService {

	private LocationClient client;

	public LocationService(Context context) {
		client = new LocationClient(context);
	}

	public void registerListener(BDLocationListener listener) {
		client.registerLocationListener(listener);
	}

	public void unregisterListener(BDLocationListener listener) {
		client.unRegisterLocationListener(listener);
	}

	/** 默认定位参数: with the address (province, city, district, street). */
	public LocationClientOption getDefaultLocationClientOption() {
		// A fresh option on each call, with address lookup turned on and every other setting left
		// at the SDK's defaults.
		LocationClientOption option = new LocationClientOption();
		option.setIsNeedAddress(true);
		return option;
	}

	public void setLocationOption(LocationClientOption option) {
		client.setLocOption(option);
	}

	public void start() {
		client.start();
	}

	public void stop() {
		client.stop();
	}
}
