/*
 * Stand-in for the door SDK's key checks (its native part is not in the tree), written from the callers.
 */
package com.dalretec.eltavex.sdk.core.protocol;

import com.dalretec.eltavex.sdk.core.model.MDVirtualKey;

import java.util.Calendar;

/**
 * 钥匙校验
 */
public class MDNativeKeyUtil {

	/** The key of the database fields is 16 bytes: the id, then this many '0's. */
	public static int keyLength(String id) {
		return Math.max(0, 16 - id.length());
	}

	/**
	 * A key is invalid when its lock id or data password could not be read, or when its last day
	 * (time, yyyyMMdd) is before today.
	 */
	public static boolean isKeyInvalid(MDVirtualKey key) {
		if (key.server_id == null || key.server_id.isEmpty() || key.dataPassword == null || key.dataPassword.isEmpty()
				|| key.time == null || key.time.length() < 8) {
			return true;
		}
		Calendar now = Calendar.getInstance();
		long today = now.get(Calendar.YEAR) * 10000L + (now.get(Calendar.MONTH) + 1) * 100 + now.get(Calendar.DATE);
		try {
			return today > Long.parseLong(key.time.substring(0, 8));
		} catch (NumberFormatException e) {
			return true;
		}
	}
}
