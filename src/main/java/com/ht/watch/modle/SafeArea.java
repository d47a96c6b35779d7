/*
 * Safe area entry for a list of ObjectType records. It holds the area's id, coordinates, name,
 * device, creator, creation time, road, deletion flag and range, plus a public SlideView
 * reference.
 */
package com.ht.watch.modle;

import com.ht.watch.ui.slidelistview.SlideView;

import java.io.Serializable;
import java.util.Date;

/**
 * 安全区域对象
 */
public class SafeArea extends ObjectType implements Serializable{
	private String healthWatchSafeAreaId;
	private String lon;// 经度
	private String lat;// 纬度
	private String name;// 安全区域名字
	private String deviceMd5;
	private String createUser;//创建者
	private Date createTime;//创建时间
	private String road;// 位置
	private boolean isDelete;//假删除,Integer字段,1:删除,0:不删除
	private int safeRange;//圈范围大小
	/**
	 * The constructor does not set this field, so getSlideView() returns null until other code
	 * assigns it.
	 */
	public SlideView slideView;

	/**
	 * The road parameter comes last, after safeRange, even though the road field is declared right
	 * after createTime. Callers must pass arguments in this constructor's order.
	 */
	public SafeArea(String healthWatchSafeAreaId, String lon, String lat,
			String name, String deviceMd5,String createUser,Date createTime,boolean isDelete,int safeRange,String road) {
		this.healthWatchSafeAreaId = healthWatchSafeAreaId;
		this.lon = lon;
		this.lat = lat;
		this.name = name;
		this.deviceMd5 = deviceMd5;
		this.createUser=createUser;
		this.createTime=createTime;
		this.isDelete=isDelete;
		this.safeRange=safeRange;
		// Unlike DevicePhone, this constructor does not assign the inherited type, so it stays at
		// its default of 0.
		this.road=road;
		
	}

	public String getHealthWatchSafeAreaId() {
		return healthWatchSafeAreaId;
	}

	public String getLon() {
		return lon;
	}

	public String getLat() {
		return lat;
	}

	public String getName() {
		return name;
	}

	public String getDeviceMd5() {
		return deviceMd5;
	}

	public String getCreateUser() {
		return createUser;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public String getRoad() {
		return road;
	}

	public boolean isDelete() {
		return isDelete;
	}

	public int getSafeRange() {
		return safeRange;
	}

	public SlideView getSlideView() {
		return slideView;
	}

}
