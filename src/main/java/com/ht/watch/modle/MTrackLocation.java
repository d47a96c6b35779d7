/*
 * Read-only track point of a device, holding a record id, coordinates, road text and creation
 * time.
 */
package com.ht.watch.modle;

import java.util.Date;

/**
 * 我的轨迹对象（user）字段一致
 */
public class MTrackLocation {

	private String healthWatchLocationLogId;
	/**
	 * Coordinates are doubles here, unlike the String lon and lat in SafeArea, and they read as
	 * 0.0 while unset.
	 */
	private double lon; // 经度
	private double lat; // 纬度
	private String road; // 位置
	private Date createTime;
	private String deviceMd5;

	public String getHealthWatchLocationLogId() {
		return healthWatchLocationLogId;
	}


	public double getLon() {
		return lon;
	}

	public double getLat() {
		return lat;
	}

	public String getRoad() {
		return road;
	}

	
	public Date getCreateTime() {
		return createTime;
	}

	public String getDeviceMd5() {
		return deviceMd5;
	}



}
