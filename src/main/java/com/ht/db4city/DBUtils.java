/*
 * Holds the shared database name and schema version as static settings.
 */
package com.ht.db4city;

public class DBUtils {

	public static String DB_NAME = "HTdb";
	public static int DB_VERSION = 1;
	
}
