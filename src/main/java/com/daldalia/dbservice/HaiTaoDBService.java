/*
 * Gives the UZModuleContext bridge SQLite operations: create tables, insert, update, query and
 * delete. Each takes JSON or SQL text and reports through moduleContext.success with a JSON object
 * holding "data" and "success". Every method opens a connection from helper into the shared field
 * conn, and most close it in finally. Because of that, calls must not overlap: all methods except
 * the two createTable overloads are synchronized on the instance. Query methods turn each cursor
 * row into a JSON object mapping column name to string value, plus allCount (and pageCount when
 * paged), and send the array as one serialized string. The contextless findList returns only
 * region_code values to its caller.
 */
package com.daldalia.dbservice;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据库操作的类：插入、更新、删除、查询等
 */
public class HaiTaoDBService {
	/** 数据库对象 */
	SQLiteDatabase conn = null;
	/**
	 * Source of connections and of commonQuery, which every read method uses.
	 */
	HaiTaoDBHepler helper;

	public HaiTaoDBService(Context ctx) {
		helper = new HaiTaoDBHepler(ctx);
	}
	/**
	 * 
	 * 创建表
	 */
	public void createTable(UZModuleContext moduleContext,String tabName,String data) {
		try {
			conn = helper.getConnection();
			StringBuilder sql = new StringBuilder();
			// Every table gets an autoincrement id column, which the paged queries sort on.
			sql.append("create table if not exists ").append(tabName).append(" (id integer primary key autoincrement, ");
			JSONArray myJsonArray = new JSONArray(data);
			// Only the first object's keys become columns, with no declared type. For example,
			// [{"name":"a","age":"3"}] on table t builds "create table if not exists t (id integer
			// primary key autoincrement, name , age );".
			JSONObject json = myJsonArray.getJSONObject(0);// 只取第一个对象
			Iterator<?> it = json.keys(); // 一个对象字段属性
			// 创建字段
			List<String> keyList = new ArrayList<String>();
			// An empty first object adds no columns, so the statement ends in ", );", fails, and
			// takes the catch path.
			while (it.hasNext()) {
				String key = it.next().toString(); // 字段名称
				keyList.add(key);
			}
			// 根据key创建sql
			for (int i = 0; i < keyList.size(); i++) {
				sql.append(keyList.get(i) + " ");
				if (i != keyList.size() - 1) {
					sql.append(", ");
				}

			}
			sql.append(");");
			conn.execSQL(sql.toString());
		} catch (Exception e) {
			// Catches every exception, including SQL errors. This overload sends no callback on
			// success, so only the catch branch reaches moduleContext.
			try {
				JSONObject ret = new JSONObject();
				ret.put("data", "创建数据库异常");
				ret.put("success", true);
				moduleContext.success(ret, false);
				return;
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		} finally {
			conn.close();
		}
	}
	/**
	 * 直接执行sql语句：（一般为创建表）
	 */
	public void createTable(UZModuleContext moduleContext,String data) {
		JSONObject ret = new JSONObject();
		try {
			conn = helper.getConnection();
			JSONArray myJsonArray = new JSONArray(data);
			for (int i = 0; i < myJsonArray.length(); i++) {
				// Each element's "sql" string runs in order with no transaction. A failing
				// statement stops the loop, and the statements before it stay applied.
				String sql = myJsonArray.getJSONObject(i).getString("sql");
				conn.execSQL(sql);
			}
		} catch (Exception e) {
			try {
				ret.put("data", "创建数据库异常");
				ret.put("success", true);
				moduleContext.success(ret, false);
				conn.close();
				return;
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}finally{
			conn.close();
		}
		try {
			ret.put("data", "创建数据库正常");
			ret.put("success", true);
			moduleContext.success(ret, false);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 插入数据:
	 * synchronized：同步，用于同步操作可以使凡是列入此语句中的语句一个接一个的执行，不会受到干扰，也不会发生错误。
	 */
	public synchronized void insert(UZModuleContext moduleContext,String data,String tableName) {
		JSONObject ret = new JSONObject();
		try{
			conn = helper.getConnection();
			JSONArray myJsonArray = new JSONArray(data);
			for (int i = 0; i < myJsonArray.length(); i++) {
				ContentValues cv = new ContentValues();
				JSONObject json = myJsonArray.getJSONObject(i);
				Iterator<?> it = json.keys();
				while (it.hasNext()) {
					String key = it.next().toString(); // 字段名称
					String value = myJsonArray.getJSONObject(i).getString(key); // 获得数据源对应值
					cv.put(key, value);
				}
				// conn.insert returns -1 when the row cannot be inserted, for example on a
				// constraint violation. The method then reports the failure and stops.
				long result = conn.insert(tableName, null, cv);
				if (result == -1) {
					try {
						ret.put("data", "插入数据异常或该数据已存在");
						ret.put("success", true);
						moduleContext.success(ret, false);
						conn.close();
						return;
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		} catch (JSONException e) {
			try {
				ret.put("data", "插入数据异常或该数据已存在");
				ret.put("success", true);
				moduleContext.success(ret, false);
				return;
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		} finally{
			conn.close();
		}
		try {
			ret.put("data", "插入数据正常");
			ret.put("success", true);
			moduleContext.success(ret, false);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 
	 * 更新数据：参数 ：数据，表名，sql的where条件（可以是sql语句或参数化的sql），参数化的sql对应的参数
	 */
	public synchronized void update(UZModuleContext moduleContext,String data,String tableName,
			String whereClause,String[] whereArgs) {
		JSONObject ret = new JSONObject();
		try {
			conn = helper.getConnection();
			JSONArray myJsonArray = new JSONArray(data);
			for (int i = 0; i < myJsonArray.length(); i++) {
				ContentValues cv = new ContentValues();
				JSONObject json = myJsonArray.getJSONObject(i);
				Iterator<?> it = json.keys();
				while (it.hasNext()) {
					String key = it.next().toString(); // 字段名称
					String value = myJsonArray.getJSONObject(i).getString(key); // 获得数据源对应值
					cv.put(key, value);
				}
				// Each element is applied with the same whereClause, so with two elements the same
				// rows are updated twice and the last one wins. whereArgs bind in order to the "?"
				// placeholders in whereClause.
				int result = conn.update(tableName, cv, whereClause, whereArgs);
				// Zero affected rows counts as failure and stops the loop. Updates already applied
				// by earlier elements stay.
				if (result == 0) {
					try {
						ret.put("data", "更新异常");
						ret.put("success", true);
						moduleContext.success(ret, false);
						conn.close();
						return;
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		} catch (JSONException e) {
			try {
				ret.put("data", "更新异常");
				ret.put("success", true);
				moduleContext.success(ret, false);
				return;
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		} finally{
			conn.close();
		}
		try {
			ret.put("data", "更新正常");
			ret.put("success", true);
			moduleContext.success(ret, false);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 
	 * 更新数据：参数 ：数据，表名，sql的where条件（可以是sql语句或参数化的sql）
	 */
	public synchronized void update(UZModuleContext moduleContext,String data,String tableName,
			String whereClause) {
		JSONObject ret = new JSONObject();
		try {
			conn = helper.getConnection();
			JSONArray myJsonArray = new JSONArray(data);
			for (int i = 0; i < myJsonArray.length(); i++) {
				ContentValues cv = new ContentValues();
				JSONObject json = myJsonArray.getJSONObject(i);
				Iterator<?> it = json.keys();
				while (it.hasNext()) {
					String key = it.next().toString(); // 字段名称
					String value = myJsonArray.getJSONObject(i).getString(key); // 获得数据源对应值
					cv.put(key, value);
				}
				// whereClause is used as given, with no bound arguments, so it must hold literal
				// values.
				int result = conn.update(tableName, cv, whereClause, null);
				if (result == 0) {
					try {
						ret.put("data", "更新异常");
						ret.put("success", true);
						moduleContext.success(ret, false);
						conn.close();
						return;
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		} catch (JSONException e) {
			try {
				ret.put("data", "更新异常");
				ret.put("success", true);
				moduleContext.success(ret, false);
				return;
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		} finally{
			conn.close();
		}
		try {
			ret.put("data", "更新正常");
			ret.put("success", true);
			moduleContext.success(ret, false);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 分页查询数据
	 */
	public synchronized void findListByPage(UZModuleContext moduleContext,String tableName, String whereValue,int pageIndex,int pageSize) {
		conn = helper.getConnection();
		Cursor cursor = null;
		JsonArray jsonArray = new JsonArray();
		int pageCount = 0;// 总页数
		try {
			String sql;
			// A null or empty whereValue selects the whole table.
			if (whereValue == null || whereValue.equals("")) {
				sql = "SELECT * FROM " + tableName;
			} else {
				sql = "SELECT * FROM " + tableName + " where " + whereValue;
			}
			// The first query only counts matching rows. The page itself is read by the second
			// query.
			cursor = helper.commonQuery(conn, sql);
			int allCount = cursor.getCount();
			// With allCount 25 and pageSize 10, this gives 25/10+1 = 3. A pageSize of 0 throws
			// ArithmeticException, which the catch below reports as a query failure.
			pageCount = allCount/pageSize + 1;
			// pageIndex is zero-based and SQLite reads LIMIT as offset,count. For example,
			// pageIndex 2 with pageSize 10 gives LIMIT 20,10, which is rows 21 to 30 by id. The
			// table must have an id column.
			sql = sql + " ORDER BY id ASC"+" LIMIT "+pageIndex*pageSize+","+pageSize;
			cursor.close();
			cursor = helper.commonQuery(conn, sql);
			while (cursor.moveToNext()) {
				JsonObject jsonObject = new JsonObject();
				for (int i = 0; i < cursor.getColumnCount(); i++) {
					// cursor.getColumnIndex(String columnName)获得列索引
					int index = cursor.getColumnIndex(cursor.getColumnName(i));
					// cursor.getString(int columnIndex)获得对应行与列的字符串索引
					if (index >= 0) {
						// Every value is read with getString, so numbers come back as JSON
						// strings.
						jsonObject.addProperty(cursor.getColumnName(i),
								cursor.getString(index));
					}
				}
				// The counts are repeated on every row. An empty page yields an empty array, so no
				// counts reach the caller.
				jsonObject.addProperty("allCount", allCount);
				jsonObject.addProperty("pageCount", pageCount);
				jsonArray.add(jsonObject);
			}
		} catch (Exception e) {
			try {
				JSONObject ret = new JSONObject();
				ret.put("data", "查询数据异常");
				ret.put("success", false);
				moduleContext.success(ret, false);
				return;
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		} finally {
			conn.close();
			if (cursor != null) {
				cursor.close();
			}
		}
		JSONObject ret = new JSONObject();
		try {
			// data carries the array serialized as text, not as a nested JSON array.
			ret.put("data", jsonArray.toString());
			ret.put("success", true);
			moduleContext.success(ret, false);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 根据sql语句进行分页查询数据
	 */
	public synchronized void findListByPageSql(UZModuleContext moduleContext,String sql,int pageIndex,int pageSize) {
		conn = helper.getConnection();
		Cursor cursor = null;
		JsonArray jsonArray = new JsonArray();
		int pageCount = 0;// 总页数
		try {
			// sql must be a plain SELECT without its own ORDER BY or LIMIT, because both are
			// appended below. Its result must also expose id for the ordering.
			cursor = helper.commonQuery(conn, sql);
			int allCount = cursor.getCount();
			pageCount = allCount/pageSize + 1;
			sql = sql + " ORDER BY id ASC"+" LIMIT "+pageIndex*pageSize+","+pageSize;
			cursor.close();
			cursor = helper.commonQuery(conn, sql);
			while (cursor.moveToNext()) {
				JsonObject jsonObject = new JsonObject();
				for (int i = 0; i < cursor.getColumnCount(); i++) {
					// cursor.getColumnIndex(String columnName)获得列索引
					int index = cursor.getColumnIndex(cursor.getColumnName(i));
					// cursor.getString(int columnIndex)获得对应行与列的字符串索引
					if (index >= 0) {
						jsonObject.addProperty(cursor.getColumnName(i),
								cursor.getString(index));
					}
				}
				jsonObject.addProperty("allCount", allCount);
				jsonObject.addProperty("pageCount", pageCount);
				jsonArray.add(jsonObject);
			}
		} catch (Exception e) {
			try {
				JSONObject ret = new JSONObject();
				ret.put("data", "查询数据异常");
				ret.put("success", false);
				moduleContext.success(ret, false);
				return;
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		} finally {
			conn.close();
			if (cursor != null) {
				cursor.close();
			}
		}
		JSONObject ret = new JSONObject();
		try {
			ret.put("data", jsonArray.toString());
			ret.put("success", true);
			moduleContext.success(ret, false);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 
	 * 条件查询数据：参数：表名，筛选条件--sql语句
	 */
	public synchronized void findList(UZModuleContext moduleContext,String tableName, String whereValue) {
		conn = helper.getConnection();
		Cursor cursor = null;
		JsonArray jsonArray = new JsonArray();
		try {
			String sql;
			if (whereValue == null || whereValue.equals("")) {
				sql = "SELECT * FROM " + tableName;
			} else {
				sql = "SELECT * FROM " + tableName + " where " + whereValue;
			}
			// Unlike the paged query, this returns every matching row in one array.
			cursor = helper.commonQuery(conn, sql);
			int allCount = cursor.getCount();
			while (cursor.moveToNext()) {
				JsonObject jsonObject = new JsonObject();
				for (int i = 0; i < cursor.getColumnCount(); i++) {
					// cursor.getColumnIndex(String columnName)获得列索引
					int index = cursor.getColumnIndex(cursor.getColumnName(i));
					// cursor.getString(int columnIndex)获得对应行与列的字符串索引
					if (index >= 0) {
						jsonObject.addProperty(cursor.getColumnName(i),
								cursor.getString(index));
					}
				}
				jsonObject.addProperty("allCount", allCount);
				jsonArray.add(jsonObject);
			}
		} catch (Exception e) {
			try {
				JSONObject ret = new JSONObject();
				ret.put("data", "查询数据异常");
				ret.put("success", false);
				moduleContext.success(ret, false);
				return;
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		} finally {
			conn.close();
			if (cursor != null) {
				cursor.close();
			}
		}
		JSONObject ret = new JSONObject();
		try {
			ret.put("data", jsonArray.toString());
			ret.put("success", true);
			moduleContext.success(ret, false);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 
	 * 自定义查询：参数：sql语句
	 */
	public synchronized void findListBySql(UZModuleContext moduleContext,String sql) {
		conn = helper.getConnection();
		Cursor cursor = null;
		JsonArray jsonArray = new JsonArray();
		try {
			// sql runs as given. A statement whose result has no rows yields an empty array with
			// success true.
			cursor = helper.commonQuery(conn, sql);
			int allCount = cursor.getCount();
			while (cursor.moveToNext()) {
				JsonObject jsonObject = new JsonObject();
				for (int i = 0; i < cursor.getColumnCount(); i++) {
					// cursor.getColumnIndex(String columnName)获得列索引
					int index = cursor.getColumnIndex(cursor.getColumnName(i));
					// cursor.getString(int columnIndex)获得对应行与列的字符串索引
					if (index >= 0) {
						jsonObject.addProperty(cursor.getColumnName(i),
								cursor.getString(index));
					}
				}
				jsonObject.addProperty("allCount", allCount);
				jsonArray.add(jsonObject);
			}
		} catch (Exception e) {
			try {
				JSONObject ret = new JSONObject();
				ret.put("data", "查询数据异常");
				ret.put("success", false);
				moduleContext.success(ret, false);
				return;
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		} finally {
			conn.close();
			if (cursor != null) {
				cursor.close();
			}
		}
		JSONObject ret = new JSONObject();
		try {
			ret.put("data", jsonArray.toString());
			ret.put("success", true);
			moduleContext.success(ret, false);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 表内删除数据：参数：表名，删除条件--sql语句
	 */
	public synchronized void delete(UZModuleContext moduleContext,String tableName, String whereValue) {
		conn = helper.getConnection();
		JSONObject ret = new JSONObject();
		try {
			String sql;
			if (whereValue == null || whereValue.equals("")) {
				// An empty or null whereValue deletes every row in the table.
				sql = "DELETE FROM  " + tableName;
			} else {
				sql = "DELETE FROM  " + tableName + " where " + whereValue;
			}
			// execSQL does not report how many rows were removed, so a where clause that matches
			// nothing still ends in the success message. The catch branch covers SQL errors only.
			conn.execSQL(sql);
		} catch (Exception e) {
			try {
				ret.put("data", "数据库中没有该条数据");
				ret.put("success", true);
				moduleContext.success(ret, false);
				conn.close();
				return;
			} catch (JSONException e1) {
				e1.printStackTrace();
			}

		} finally {
			conn.close();
		}
		try {
			ret.put("data", "删除数据成功");
			ret.put("success", true);
			moduleContext.success(ret, false);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

	}
	/**
	 * 删除表：
	 */
	public synchronized void deleteTable(UZModuleContext moduleContext,String tableName) {
		conn = helper.getConnection();
		JSONObject ret = new JSONObject();
		try {
			String sql;
			// Without "if exists", dropping a missing table throws and is reported through the
			// catch branch.
			sql = "drop table  " + tableName;
			conn.execSQL(sql);
		} catch (Exception e) {
			try {
				ret.put("data", "删除表失败或没有该表");
				ret.put("success", true);
				moduleContext.success(ret, false);
				return;
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
		try {
			ret.put("data", "表已删除");
			ret.put("success", true);
			moduleContext.success(ret, false);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
	/**
	 * 按条件查询数据：参数：表名，筛选条件--sql语句
	 */
	public synchronized List<String> findList(String tableName, String whereValue) {
		conn = helper.getConnection();
		Cursor cursor = null;
		List<String> list = new ArrayList<String>();
		try {
			String sql;
			if (whereValue == null || whereValue.equals("")) {
				sql = "SELECT * FROM " + tableName;
			} else {
				sql = "SELECT * FROM " + tableName + " where " + whereValue;
			}
			cursor = helper.commonQuery(conn, sql);
			while (cursor.moveToNext()) {
				Map<String, String> map = new HashMap<String, String>();// 存入map数据
				for (int i = 0; i < cursor.getColumnCount(); i++) {
					// cursor.getColumnIndex(String columnName)获得列索引
					int index = cursor.getColumnIndex(cursor.getColumnName(i));
					// cursor.getString(int columnIndex)获得对应行与列的字符串索引
					if (index >= 0) {
						map.put(cursor.getColumnName(i), cursor.getString(index));
					}
				}
				// Only the region_code value of each row is kept, and it is null when that column
				// is absent.
				list.add(map.get("region_code"));
			}
		} catch (Exception e) {
		
		} finally {
			conn.close();
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}
	
}
