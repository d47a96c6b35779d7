/*
 * Process-wide static trace service id and entity name, written by GuiJiModule.
 */
package com.daldalia.utils;

public class Contacts {

	//轨迹服务ID
	public static long serviceId;

	//entity标识
	public static String entityName;
	
}
