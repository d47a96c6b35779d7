package com.daldalia.dbservice;

/**
 * 	数据库相关工具类
 *
 */
public class DBUtils {
	/** 数据库的名称 */
	public static String DB_NAME = "HTCTdb";
	/** 数据库版本 */
	public static int DB_VERSION = 1;
}
