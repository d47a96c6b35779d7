package com.ht.rong.utils;

/**
 * 聊天的公共参数: set by HTCHATModule, read by the chat screens.
 */
public class Constants {
	public static String USERID;
	public static String BASE_URL;
	public static String GROUP_ID;
	public static String GROUP_NAME;
}
