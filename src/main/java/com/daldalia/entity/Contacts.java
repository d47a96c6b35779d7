package com.daldalia.entity;

/**
 * Names of a Bluetooth database and table with two key columns; nothing shown here reads them.
 */
public class Contacts {

	
	public static final String DBNAME="blueToothDB";
	public static final String TABLENAME="blueTooths";
	public static final String TABLEKEYNAME="name";
	public static final String TABLEKEYUUID="uuid";
}
