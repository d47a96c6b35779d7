/*
 * Constant names for one database, one table in it, and two of that table's column keys.
 */
package com.daldalia.old.entity;

public class Contacts {
	public final static String DBNAME = "blueToothDB";
	public final static String TABLENAME = "blueTooths";
	public final static String TABLEKEYUUID = "uuid";
	public final static String TABLEKEYNAME = "name";
}
