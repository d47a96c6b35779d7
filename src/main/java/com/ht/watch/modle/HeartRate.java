/*
 * Immutable time and value pair for one heart rate point, with both parts set once in the
 * constructor and not checked.
 */
package com.ht.watch.modle;

import java.util.Date;

/**
 * 心率对象:时间，数值
 */
public class HeartRate  {

	private Date msTime;
	private String msValue;

	public HeartRate(Date msTime, String msValue) {
		this.msTime = msTime;
		this.msValue = msValue;
	}

	public Date getMsTime() {
		return msTime;
	}

	public String getMsValue() {
		return msValue;
	}

	

}
