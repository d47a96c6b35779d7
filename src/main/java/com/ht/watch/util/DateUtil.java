/*
 * Compares two dates only down to whole seconds, through their yyyyMMddHHmmss text.
 */
package com.ht.watch.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {
	/**
	 * Returns true when startDate is null or the two seconds differ. For example, 10:00:00.100 and
	 * 10:00:00.900 format alike and give false.
	 */
	public static boolean compareDate(Date startDate, Date endDate) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		boolean isOk = false;
		if (startDate == null) {
			isOk = true;
		} else {
			String startStr = sdf.format(startDate);
			String endStr = sdf.format(endDate);
			if (!startStr.equals(endStr)) {
				isOk = true;
			}
		}
		return isOk;
	}

}
