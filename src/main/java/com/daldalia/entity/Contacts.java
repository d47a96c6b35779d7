/*
 * String constants naming a database, a table and that table's two key columns.
 */
package com.daldalia.entity;

public class Contacts {

	
	public static final String DBNAME="blueToothDB";
	public static final String TABLENAME="blueTooths";
	public static final String TABLEKEYNAME="name";
	public static final String TABLEKEYUUID="uuid";
}
