/*
 * Percent-decodes a URL-encoded string, such as "a%20b" to "a b".
 */
package com.ht.watch.util;

import java.net.URLDecoder;

public class Utf82String {
	/**
	 * Malformed escapes or a null input are caught, and the method then returns an empty string.
	 */
	public static String utf82Str(String str){		
		String strChinese="";
		try {
			strChinese=URLDecoder.decode(str);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strChinese;
	}

}
