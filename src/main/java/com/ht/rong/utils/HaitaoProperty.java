package com.ht.rong.utils;

/**
 * 一个表单参数
 */
public class HaitaoProperty {
	public String key;
	public String value;

	public HaitaoProperty(String key, String value) {
		this.key = key;
		this.value = value;
	}
}
