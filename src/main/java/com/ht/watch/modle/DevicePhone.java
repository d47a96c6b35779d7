/*
 * Phone contact shown as one entry in a list of ObjectType records, carrying the contact's fields
 * plus a public SlideView reference.
 */
package com.ht.watch.modle;

import com.ht.watch.ui.slidelistview.SlideView;

import java.io.Serializable;
import java.util.Date;

/**
 * 手机电话对象显示
 */
public class DevicePhone extends ObjectType implements Serializable{
	private String createUser;// 设备创建者用户id，长度32
	private Date crerateTime;
	private String deviceMd5;// 设备md5值id
	private String healthWatchPhoneId;
	private String isDelete;// 假删除,Integer字段,1:删除,0:不删除
	private String name;// 电话名字 ,密码用做存储sim联系人id
	private String phone;// 电话号码
	private String phoneType;// 电话类型,1为父母,2为联系人
	/**
	 * This field is public and the constructor never sets it, so getSlideView() returns null until
	 * other code assigns it.
	 */
	public SlideView slideView;

	/**
	 * The parameters follow DeviceNumberPrase's field order, and each value is stored as given
	 * with no checks.
	 */
	public DevicePhone(String createUser, Date crerateTime, String deviceMd5,
			String healthWatchPhoneId, String isDelete, String name,
			String phone, String phoneType) {
		this.createUser = createUser;
		this.crerateTime = crerateTime;
		this.deviceMd5 = deviceMd5;
		this.healthWatchPhoneId = healthWatchPhoneId;
		this.isDelete = isDelete;
		this.name = name;
		this.phone = phone;
		this.phoneType = phoneType;
		// Marks this object as kind 2, the phone entry in ObjectType's list of record kinds, so
		// code holding ObjectType references can tell phone rows apart.
		this.type=2;
	}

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

	public SlideView getSlideView() {
		return slideView;
	}



}
