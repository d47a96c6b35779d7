/*
 * Serializable record of one watch device: creation time, creator, device id, current and earlier
 * user ids, name, phone number and a deletion flag.
 */
package com.ht.watch.modle;

import java.io.Serializable;
import java.util.Date;

/**
 * 设备信息相关字段对象：watch对象字段一致
 */
public class Device implements Serializable{
	
	
	private Date createTime;// 创建时间，
	private String createUser;// 设备创建者用户id，长度32
	private String deviceMd5;// 设备md5值id
	private String healthWatchUserId;// 设备当前使用者的id
	private boolean isDelete;// 假删除,Integer字段,1:删除,0:不删除
	private String sqUserId;// 之前使用者的id
	private String watchName;
	private String watchPhoneNum;

	public Date getCreateTime() {
		return createTime;
	}

	public String getCreateUser() {
		return createUser;
	}

	public String getDeviceMd5() {
		return deviceMd5;
	}

	/**
	 * This is the only setter, and no constructor sets anything, so the other fields keep their
	 * defaults (null, false) unless they are filled by other means.
	 */
	public void setDeviceMd5(String deviceMd5) {
		this.deviceMd5 = deviceMd5;
	}

	public String getHealthWatchUserId() {
		return healthWatchUserId;
	}

	public boolean isDelete() {
		return isDelete;
	}

	public String getSqUserId() {
		return sqUserId;
	}
	
	public String getWatchName() {
		return watchName;
	}

	public String getWatchPhoneNum() {
		return watchPhoneNum;
	}

	
	

}
