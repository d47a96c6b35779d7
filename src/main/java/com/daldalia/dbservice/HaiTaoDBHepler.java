package com.daldalia.dbservice;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * 打开 DBUtils.DB_NAME 数据库: its tables come from the copy of the asset database, none are made here.
 */
public class HaiTaoDBHepler extends com.daldalia.kaimen.db.HaiTaoDBHepler {

	public HaiTaoDBHepler(Context context) {
		super(context, DBUtils.DB_NAME);
	}

	/**
	 * A new empty database gets no tables here.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
	}
}
