/*
 * Read-only, serializable daily step record with creation time, device id, record id and an int
 * step count. No setter or constructor fills these fields here.
 */
package com.ht.watch.modle;

import java.io.Serializable;
import java.util.Date;

/**
 * 用户每天记录步数数据
 */
public class HealthWatchStepLog implements Serializable {

	private Date createTime;// 创建时间
	private String deviceMd5;// 设备的ID
	private String healthWatchStepLogId;// id
	private int stepNum;// 步数

	public Date getCreateTime() {
		return createTime;
	}

	public String getDeviceMd5() {
		return deviceMd5;
	}

	public String getHealthWatchStepLogId() {
		return healthWatchStepLogId;
	}

	public int getStepNum() {
		return stepNum;
	}

}
