/*
 * Holds date pattern strings and formats a Date using a given SimpleDateFormat pattern.
 */
package com.eltavex.sdk.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {
	/**
	 * These patterns are public static and not final, so any caller can reassign one and change
	 * every later format that uses it.
	 */
	public static  String DATETIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
	public static  String DATE_FORMAT = "yyyy-MM-dd";
	public static  String DATE_COMPACT_FORMAT = "yyyyMMdd";
	public static  String MONTH_FORMAT = "yyyy-MM";
	public static  String YEAR_FORMAT = "yyyy";
	public static  String HOUR_FORMAT = "yyyy-MM-dd HH";
	
	public static  String DAY_START_SUFFIX = " 00:00:00";
	public static  String DAY_END_SUFFIX = " 23:59:59";
	
	public static String MINUTE_FORMAT = "yyyy-MM-dd HH:mm";
	public static String COMPACT_MINUTE_FORMAT = "yyyyMMddHHmm";
	public static String TIME_FORMAT = "HH:mm";
	/**
	 * 按照传入的format格式，对date进行格式化
	 */
	public static String formatDate(Date date, String format){
		if (date != null){
			// A new formatter is made on each call, since SimpleDateFormat is not thread-safe; it
			// uses the default locale and time zone. A null date returns "".
			SimpleDateFormat dateFormat = new SimpleDateFormat(format);
			return dateFormat.format(date);
		}
		return "";
	}

}
