/*
 * Keeps a record of Bluetooth devices in a private SQLite database. getInstance opens the database
 * once and caches it in a static field. creatTable makes the blueTooths table if it does not
 * exist, and should run before any insert. intertData adds one row per call for a GATT link's
 * device, so repeated calls for the same device add duplicate rows. query returns the first column
 * of the rows matching an address and a type.
 */
package com.daldalia.old.tools;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.daldalia.old.entity.Contacts;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 *         数据库帮助类 - 记录手机链接过的蓝牙设备
 * 
 */
@SuppressLint("SdCardPath")
public class DBHelp {

	private static SQLiteDatabase db = null;

	public static SQLiteDatabase getInstance(Context mContext) {
		// The database is opened on first use and the same handle is returned afterwards,
		// whichever Context later callers pass.
		if (db == null)
			db = mContext.openOrCreateDatabase(Contacts.DBNAME,
					Context.MODE_PRIVATE, null);
		return db;
	}

	/**
	 * 创建表
	 */
	public static void creatTable(Context mContext) {
		String sql = "create table if not exists blueTooths (uuid text,name text,type text)";
		getInstance(mContext).execSQL(sql);

	}

	/**
	 * 插入数据
	 */
	@SuppressLint("NewApi")
	public static void intertData(Context mContext, BluetoothGatt gatt,
			String type) {
		String sql = "insert into blueTooths(uuid,name,type) values(?,?,?)";
		// The device address fills the uuid column. String.valueOf turns a null name or type into
		// the text "null" rather than SQL NULL.
		getInstance(mContext).execSQL(sql, new Object[] {
				String.valueOf(gatt.getDevice().getAddress()),
				String.valueOf(gatt.getDevice().getName()),
				String.valueOf(type) });
	}

	/**
	 * 查询数据
	 */
	public static List<String> query(Context mContext, String uuid, String type) {
		String tableName = Contacts.TABLENAME;
		String where = "uuid=? and type =?";
		Cursor cursor = getInstance(mContext).query(tableName, null, where,
				new String[] { String.valueOf(uuid), String.valueOf(type) },
				null, null, null);
		List<String> resultsList = new ArrayList<String>();
		// An empty result makes moveToFirst false and an empty list is returned; otherwise every
		// row position is visited in order.
		if (cursor.moveToFirst()) {
			for (int a = 0; a < cursor.getCount(); a++) {
				cursor.moveToPosition(a);
				String uuidStr = cursor.getString(0);
				resultsList.add(uuidStr);
			}
		}
		return resultsList;
	}

}
