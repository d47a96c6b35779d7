/*
 * Mutable, serializable bean for one heart rate reading of a device, holding creation time, device
 * id, record id and the reading, each with a getter and a setter. DeviceData holds one of these.
 */
package com.ht.watch.modle;

import java.io.Serializable;
import java.util.Date;

public class HealthWatchHeartRateLog implements Serializable{
	
	
	
	private Date createTime;
	private String deviceMd5;
	private String healthWatchHeartRateId;
	/**
	 * The reading is a String, so no numeric check or range applies to it here.
	 */
	private String heartRateNum;
	public Date getCreateTime() {
		return createTime;
	}
	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
	public String getDeviceMd5() {
		return deviceMd5;
	}
	public void setDeviceMd5(String deviceMd5) {
		this.deviceMd5 = deviceMd5;
	}
	public String getHealthWatchHeartRateId() {
		return healthWatchHeartRateId;
	}
	public void setHealthWatchHeartRateId(String healthWatchHeartRateId) {
		this.healthWatchHeartRateId = healthWatchHeartRateId;
	}
	public String getHeartRateNum() {
		return heartRateNum;
	}
	public void setHeartRateNum(String heartRateNum) {
		this.heartRateNum = heartRateNum;
	}
	
	
	
}
