/*
 * Serializable, read-only safe area record with the same ten fields that SafeArea's constructor
 * takes, so its getters can supply those arguments.
 */
package com.ht.watch.modle;

import java.io.Serializable;
import java.util.Date;

/**
 * 安全区域
 */
public class SafeAreaPrase implements Serializable{
	private String healthWatchSafeAreaId;
	private String lon;// 经度
	private String lat;// 纬度
	private String name;// 安全区域名字
	private String deviceMd5;
	private String createUser;//创建者
	private Date createTime;//创建时间
	private String road;// 位置
	/**
	 * The deletion flag is a boolean, matching the isDelete argument of SafeArea's constructor.
	 */
	private boolean isDelete;//假删除,Integer字段,1:删除,0:不删除
	/**
	 * The range is an int, matching SafeArea's safeRange, and lon and lat stay Strings as they are
	 * in SafeArea.
	 */
	private int safeRange;//圈范围大小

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

	public boolean isDelete() {
		return isDelete;
	}

	public int getSafeRange() {
		return safeRange;
	}

	public String getRoad() {
		return road;
	}
	
}
