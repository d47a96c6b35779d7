/*
 * Mutable, serializable bean for one blood pressure reading of a device: creation time, device id,
 * record id, and the diastolic and systolic values, each with a getter and a setter. DeviceData
 * holds one of these.
 */
package com.ht.watch.modle;

import java.io.Serializable;
import java.util.Date;

public class HealthWatchBloodPressureLog implements Serializable{
	
	
	private Date createTime;
	private String deviceMd5;
	/**
	 * Both pressure values are Strings, so nothing here checks that they are numeric or within a
	 * range.
	 */
	private String diastolicPressure;
	private String healthWatchBloodPressureLogId;
	private String systolicPressure;
	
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
	public String getDiastolicPressure() {
		return diastolicPressure;
	}
	public void setDiastolicPressure(String diastolicPressure) {
		this.diastolicPressure = diastolicPressure;
	}
	public String getHealthWatchBloodPressureLogId() {
		return healthWatchBloodPressureLogId;
	}
	public void setHealthWatchBloodPressureLogId(
			String healthWatchBloodPressureLogId) {
		this.healthWatchBloodPressureLogId = healthWatchBloodPressureLogId;
	}
	public String getSystolicPressure() {
		return systolicPressure;
	}
	public void setSystolicPressure(String systolicPressure) {
		this.systolicPressure = systolicPressure;
	}
	
	
}
