/*
 * Holds the database file name and version that HaiTaoDBHepler opens with.
 */
package com.daldalia.kaimen.db;

/**
 * 数据库常量
 */
public class DBUtils {
	// ////////////////////////////////////数据库版本和名称///////////////////////////////////////
	 public static String DB_NAME = "HTKMdb";
   public static int DB_VERSION = 1;
}
