/*
 * Opens the app's SQLite database and creates three tables the first time, then offers helpers to
 * query it or run SQL on a handle from getConnection. onCreate builds user_km_key, km_log and
 * user_km_key_short_cut, with every column as varchar. If one statement fails, the ones after it
 * are skipped and the error is swallowed. onUpgrade does nothing, so raising DB_VERSION leaves the
 * tables as they are.
 */
package com.daldalia.kaimen.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库操作类
 */
public class HaiTaoDBHepler extends SQLiteOpenHelper {

  private Context context;

  public HaiTaoDBHepler(Context context) {
    this(context, DBUtils.DB_NAME);
  }

  /**
   * 打开指定名称的数据库
   */
  public HaiTaoDBHepler(Context context, String dbName) {
    // Android runs onCreate when the file does not exist yet, and onUpgrade when this version is
    // higher than the stored one.
    super(context, dbName, null, DBUtils.DB_VERSION);
    this.context = context;
  }

  /**
   * 删除数据库
   */
  public void deleteDataBase(Context context) {
    try {
      // Always deletes DBUtils.DB_NAME, even if this helper was opened under another name.
      context.deleteDatabase(DBUtils.DB_NAME);
    } catch (Exception e) {

    }
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    try {
      String sql =
          "create table user_km_key(accessUserKeyId varchar(32),phone  varchar(30),accessUserId varchar(32) , proName varchar(32),validity varchar(32), equipName  varchar(32),departId varchar(32), userKey  varchar(32),   showPwd  varchar(32),   password   varchar(32),   createTime   varchar(32), accessType  varchar(32),createUser   varchar(32));";
      db.execSQL(sql);
      String sql2 =
          "create table km_log(accessUseLogId varchar(32),accessUserId  varchar(30),treeCode varchar(32) ,proName varchar(32) , remark varchar(32),isVistor varchar(32), createUser  varchar(32),createTime varchar(32));";
      db.execSQL(sql2);
      String sql3 =
          "create table user_km_key_short_cut(accessUserKeyId varchar(32),keyName  varchar(30),phone varchar(32) , equipName varchar(32),departId varchar(32), userKey  varchar(32),proName varchar(32), treeCode  varchar(32),   accessUserId  varchar(32),   endDate   varchar(32));";
      db.execSQL(sql3);
    } catch (Exception e) {

    }
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

  }

  /**
   * 获取连接，失败时返回 null
   */
  public SQLiteDatabase getConnection() {
    SQLiteDatabase rs = null;
    try {
      // The first call may create the file and run onCreate; if opening throws, null is returned,
      // so callers must check for it.
      rs = this.getReadableDatabase();
    } catch (Exception e) {
    }
    return rs;
  }

  /**
   * 执行查询语句
   */
  public Cursor commonQuery(SQLiteDatabase database, String sql) {
    // The SQL runs without bind arguments, so any values must already be inside the string; the
    // caller must close the cursor.
    Cursor rs = database.rawQuery(sql, null);
    return rs;
  }


  /**
   * 执行更新语句，成功返回 true
   */
  public boolean commonExecSQL(SQLiteDatabase database, String sql) {

    try {
      database.execSQL(sql);
      return true;
    } catch (Exception e) {
      // Any failure gives only false, and the exception is dropped.
      return false;
    }
  }

}
