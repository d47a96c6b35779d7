/*
 * Holds the database name and schema version as static fields.
 */
package com.daldalia.module.activity.utils;

public class DBUtils {
	public static String DB_NAME = "HTdb2";
	public static int DB_VERSION = 1;
}
