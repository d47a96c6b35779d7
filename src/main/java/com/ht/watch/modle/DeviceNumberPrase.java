/*
 * Serializable, read-only contact entry for a device. It has the same eight fields that
 * DevicePhone takes in its constructor, so its getters can supply a DevicePhone's arguments in
 * that order.
 */
package com.ht.watch.modle;

import java.io.Serializable;
import java.util.Date;

/**
 * 设备通信录相关字段对象:watch对象字段一致
 */
public class DeviceNumberPrase implements Serializable{
	private String createUser;// 设备创建者用户id，长度32
	private Date crerateTime;
	private String deviceMd5;// 设备md5值id
	private String healthWatchPhoneId;
	/**
	 * The deletion flag is kept as a String here, while Device holds its deletion flag as a
	 * boolean.
	 */
	private String isDelete;// 假删除,Integer字段,1:删除,0:不删除
	private String name;// 电话名字 ,密码用做存储sim联系人id
	private String phone;// 电话号码
	private String phoneType;// 电话类型,1为父母,2为联系人

	public String getCreateUser() {
		return createUser;
	}

	public Date getCrerateTime() {
		return crerateTime;
	}

	public String getDeviceMd5() {
		return deviceMd5;
	}

	public String getHealthWatchPhoneId() {
		return healthWatchPhoneId;
	}

	public String getIsDelete() {
		return isDelete;
	}

	public String getName() {
		return name;
	}

	public String getPhone() {
		return phone;
	}

	public String getPhoneType() {
		return phoneType;
	}

}
