/*
 * Holds SDK-wide static values and turns a Calendar into a fixed-width yyyyMMddHHmmss string.
 */
package com.dalretec.eltavex.sdk.common.util;

import java.util.Calendar;

/**
 * 通用变量信息
 *
 */

public class CommonInfo {

	public static boolean bToastNeed = true;

	/**
	 * 返回固定格式时间
	 *
	 */
	public static final String getYMDSMSString(Calendar ca) {
		// MONTH is zero-based, hence the +1. Each field below 10 gets a leading "0", so month
		// index 2 becomes "03" and minute 7 becomes "07". The year is not padded.
		return Integer.toString(ca.get(Calendar.YEAR))
				+ (ca.get(Calendar.MONTH) + 1 >= 10 ? (ca.get(Calendar.MONTH) + 1)
				: "0" + (ca.get(Calendar.MONTH) + 1))
				+ (ca.get(Calendar.DATE) >= 10 ? ca.get(Calendar.DATE) : "0"
				+ ca.get(Calendar.DATE))
				+ (ca.get(Calendar.HOUR_OF_DAY) >= 10 ? ca.get(Calendar.HOUR_OF_DAY) : "0"
				+ ca.get(Calendar.HOUR_OF_DAY))
				+ (ca.get(Calendar.MINUTE) >= 10 ? ca.get(Calendar.MINUTE) : "0"
				+ ca.get(Calendar.MINUTE))
				+ (ca.get(Calendar.SECOND) >= 10 ? ca.get(Calendar.SECOND) : "0"
				+ ca.get(Calendar.SECOND));

	}

	/**
	 * Jar包版本号
	 */
	public static final String JARVERSION = "1.1.2.160622";

}
