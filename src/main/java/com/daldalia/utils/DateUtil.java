package com.daldalia.utils;

import java.util.Calendar;

/**
 * 时间工具: times in epoch seconds, as the trace query takes them.
 */
public class DateUtil {

	/** 今天0点 */
	public static int getTimesmorning() {
		// Midnight in the device's default time zone, not UTC.
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		// Millisecond rest is dropped. The int cast overflows past 2147483647 seconds.
		return (int) (calendar.getTimeInMillis() / 1000);
	}

	/** 当前时间 */
	public static int getNowTime() {
		// Truncated to whole seconds, with the same int limit as above.
		return (int) (System.currentTimeMillis() / 1000);
	}
}
