/*
 * Byte and string helpers: random 4-digit hex tokens, a fixed reordering of an id's characters
 * rendered as hex, a day-level expiry check on a virtual key's time, and byte array concatenation
 * and slicing. scrambleKey relies on AesEcbCipher.stringToHex and isKeyExpired on DateUtil's
 * compact minute pattern.
 */
package com.eltavex.sdk.common.util;

import com.dalretec.eltavex.sdk.core.model.MDVirtualKey;

import java.util.Date;

public class ByteUtil {
	/**
	 * 随机生成4个十六进制数组成的字符串
	 * 
	 * @return
	 */
	public static String randomHex4() {
		// Math.random() times 65535, truncated, gives 0 to 65534, so the result ranges from "0000"
		// to "FFFE" and is never "FFFF".
		int i = (int) (Math.random() * 65535);

		String hex = String.format("%04X", i);
		return hex;
	}

	/**
	 * 倒序后按固定顺序取8个字符，并转成hex
	 * 
	 * @param mdbleid
	 * @return
	 */
	public static String scrambleKey(String mdbleid) {
		String encryptedKey = null;
		// Ids shorter than 8 characters, or empty, return null. Only the last 8 characters matter:
		// "ABCDEFGH" reverses to "HGFEDCBA", and picking indexes 4,2,3,0,5,7,6,1 gives "DFEHCABG",
		// which is then hex-encoded.
		if (CommonUtil.isNotEmpty(mdbleid) && mdbleid.length() >= 8) {
			char[] reverseKeyIDEntity = new char[mdbleid.length()];
			char[] scrambledKeyArray = new char[8];
			for (int i = 0; i < mdbleid.length(); i++) {
				reverseKeyIDEntity[i] = mdbleid.charAt(mdbleid.length() - i - 1);
			}
			scrambledKeyArray[0] = reverseKeyIDEntity[4];
			scrambledKeyArray[1] = reverseKeyIDEntity[2];
			scrambledKeyArray[2] = reverseKeyIDEntity[3];
			scrambledKeyArray[3] = reverseKeyIDEntity[0];
			scrambledKeyArray[4] = reverseKeyIDEntity[5];
			scrambledKeyArray[5] = reverseKeyIDEntity[7];
			scrambledKeyArray[6] = reverseKeyIDEntity[6];
			scrambledKeyArray[7] = reverseKeyIDEntity[1];
			String str = new String(scrambledKeyArray);
			encryptedKey = AesEcbCipher.stringToHex(str);
		}
		return encryptedKey;
	}

	public static boolean isKeyExpired(MDVirtualKey mdVirtualKey) {
		String nowtime = DateUtil.formatDate(new Date(System.currentTimeMillis()), DateUtil.COMPACT_MINUTE_FORMAT);
		// Keeps only yyyyMMdd, so expiry is judged by calendar day, not minute.
		nowtime = nowtime.substring(0, 8);

		String keyTime = mdVirtualKey.time;
		// A key time longer than 8 characters is cut to its yyyyMMdd part.
		if (CommonUtil.isNotEmpty(keyTime) && keyTime.length() > 8) {
			keyTime = mdVirtualKey.time.substring(0, 8);
		}

		boolean flag = false;
		// An empty key time is never expired; otherwise the key expires only when today's yyyyMMdd
		// number is strictly greater, so a key dated today still counts as valid. Non-numeric text
		// makes parseLong throw NumberFormatException.
		if (CommonUtil.isNotEmpty(mdVirtualKey.time)) {
			flag = Long.parseLong(nowtime) > Long.parseLong(keyTime);
		}
		return flag;
	}

	/**
	 * 拼接byte 数组，需要拼接几个byte[] 就传入几个参数即可
	 * 
	 * @param params
	 * @return
	 */
	public static byte[] concatBytes(byte[]... params) {

		byte[] result = null;

		// Null or empty varargs return null. Null entries are skipped: the first pass sums the
		// lengths and the second copies each array in order at the running offset.
		if (params != null && params.length > 0) {
			int length = 0;
			for (int i = 0; i < params.length; i++) {
				if (params[i] == null) {
					continue;
				}
				length += params[i].length;
			}

			result = new byte[length];
			int srcPos = 0;
			for (int i = 0; i < params.length; i++) {
				if (params[i] == null) {
					continue;
				}
				System.arraycopy(params[i], 0, result, srcPos,
						params[i].length);
				srcPos += params[i].length;
			}
		}

		return result;

	}

	/**
	 * 拼接byte 数组，base 为null 时返回replacement
	 * 
	 * @param base
	 * @param replacement
	 * @return
	 */
	public static byte[] appendBytes(byte[] base, byte[] replacement) {
		// A null base returns replacement itself, not a copy; a non-null base with a null
		// replacement throws NullPointerException.
		if (base != null) {
			byte[] temp = new byte[base.length + replacement.length];
			System.arraycopy(base, 0, temp, 0, base.length);
			System.arraycopy(replacement, 0, temp, base.length,
					replacement.length);
			return temp;
		}

		return replacement;
	}

	public static byte[] copyRange(byte[] src, int begin, int length) {
		byte[] result = null;
		// An out-of-range begin or length, or a negative length, is caught here, the stack trace
		// is printed and null is returned.
		try {
			result = new byte[length];
			for (int i = begin; i < begin + length; i++) {
				result[i - begin] = src[i];
			}
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			result = null;
		}
		return result;
	}

}
