package com.ht.db4city.util;

import net.sourceforge.pinyin4j.PinyinHelper;

/**
 * 取首字母
 */
public class GetFirst {

	/**
	 * The lower-case pinyin initial of the first character of a Chinese name ("北京" gives "b"), a
	 * Latin first letter in lower case, or the first character itself; "" for an empty name.
	 */
	public static String getSpells(String name) {
		if (name == null || name.isEmpty()) {
			return "";
		}
		char first = name.charAt(0);
		String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(first);
		if (pinyin != null && pinyin.length > 0) {
			first = pinyin[0].charAt(0);
		}
		return String.valueOf(Character.toLowerCase(first));
	}
}
