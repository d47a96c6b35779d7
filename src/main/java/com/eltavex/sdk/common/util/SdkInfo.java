/*
 * Shared SDK settings and platform helpers: a settable prefix, a public debug flag that
 * CommonUtil.showToast reads, the device API level with a fallback, a compact timestamp formatter
 * and an API-level check.
 */
package com.eltavex.sdk.common.util;

import android.os.Build;

import java.util.Calendar;

public class SdkInfo {
	private static String prefix="MD";
	private static String infoTag = "CommonInfo";
	public static boolean debugEnabled = true;

	public static void setPrefix(String prefix) {
		SdkInfo.prefix = prefix;
	}
	
	public static  String getPrefix(){
		return SdkInfo.prefix;		
	}

	public static int getSdkVersion() {
		// 17 is returned only if reading Build.VERSION.SDK_INT throws.
		int sdkVersion = 17;
		try {
			sdkVersion = Build.VERSION.SDK_INT;
		} catch (Exception e) {
		}
		return sdkVersion;
	}

	public static final String formatTimestamp(Calendar cTime) {
		String result;
		String year = Integer.toString(cTime.get(Calendar.YEAR));
		// Calendar.MONTH is zero-based, so 1 is added. Each part except the year is zero-padded to
		// two digits, giving yyyyMMddHHmmss; month index 0, day 5 and 9:07:03 yield "01", "05",
		// "09", "07", "03".
		String month = cTime.get(Calendar.MONTH) + 1 >= 10 ? (cTime
				.get(Calendar.MONTH) + 1) + "" : "0"
				+ (cTime.get(Calendar.MONTH) + 1);
		String day = cTime.get(Calendar.DAY_OF_MONTH) >= 10 ? cTime
				.get(Calendar.DAY_OF_MONTH) + "" : "0"
				+ cTime.get(Calendar.DAY_OF_MONTH);
		String hour = cTime.get(Calendar.HOUR_OF_DAY) >= 10 ? cTime
				.get(Calendar.HOUR_OF_DAY) + "" : "0"
				+ cTime.get(Calendar.HOUR_OF_DAY);
		String min = cTime.get(Calendar.MINUTE) >= 10 ? cTime
				.get(Calendar.MINUTE) + "" : "0" + cTime.get(Calendar.MINUTE);
		String s = cTime.get(Calendar.SECOND) >= 10 ? cTime
				.get(Calendar.SECOND) + "" : "0" + cTime.get(Calendar.SECOND);

		result = year + month + day + hour + min + s;
		return result;

	}

	public static boolean isJellyBeanMr2OrLater() {
		int sdkVersion = SdkInfo.getSdkVersion();
		// JELLY_BEAN_MR2 is API level 18, so level 18 and above return true.
		if (sdkVersion >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			return true;
		}
		return false;	
	}
	
	
}
