/*
 * Runs SQLite table creation, inserts, updates, deletes and queries for a hybrid-app module. Rows
 * arrive as JSON text, and results go back through the UZModuleContext callback rather than as
 * return values, except for the last findList overload, which returns ReturnCity objects. Each
 * method opens a connection from the helper into the shared field conn, does its work and closes
 * it in a finally block. Replies are JSON objects holding a "data" message or a JSON-array string,
 * plus a "success" flag. Write failures also set success to true, so callers tell outcomes apart
 * by the data text.
 */
package com.ht.db4city.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ht.db4city.HaiTaoDBHepler;
import com.ht.db4city.entity.ReturnCity;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HaiTaoDBService {
	/**
	 * Holds the connection of the call in progress and is reassigned at the start of every method;
	 * all methods except the two createTable overloads are synchronized on this instance while
	 * they use it.
	 */
	SQLiteDatabase conn = null;
	HaiTaoDBHepler helper;

	public HaiTaoDBService(Context ctx) {
		helper = new HaiTaoDBHepler(ctx);
	}

	// 创建表
	public void createTable(UZModuleContext moduleContext, String tabName,
			String data) {
		// Builds a create-table statement whose columns are the keys of the first object in data,
		// in the order json.keys() yields them, each with no declared type, after an autoincrement
		// id column; later objects are ignored. For tabName city and data
		// [{"name":"a","code":"b"}] the text becomes: create table if not exists city (id integer
		// primary key autoincrement, name , code );
		try {

			conn = helper.getConnection();
			StringBuilder sql = new StringBuilder("create table if not exists ");
			sql.append(tabName).append(" (id integer primary key autoincrement, ");
			JSONArray myJsonArray = new JSONArray(data);
			JSONObject json = myJsonArray.getJSONObject(0);
			Iterator it = json.keys();
			List<String> keyList = new ArrayList<String>();
			while (it.hasNext()) {
				String key = it.next().toString();
				keyList.add(key);
			}

			// Joins the names with commas and skips the separator after the last one, so the list
			// closes directly before the parenthesis.
			for (int i = 0; i < keyList.size(); i++) {
				sql.append(keyList.get(i)+ " ");
				if (i != keyList.size() - 1) {
					sql.append(", ");
				}
			}

			sql.append(");");

			// On success this overload sends no reply; only the catch path calls moduleContext.
			// Because of if not exists, an existing table of that name is left unchanged and
			// raises no error.
			conn.execSQL(sql.toString());// 创建表
		} catch (Exception e) {
			// Any failure, including malformed JSON or an SQL error, is reported with success set
			// to true; the return still runs the finally block that closes conn.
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
	 * 创建表结构
	 * @param moduleContext
	 * @param data
	 */
	public void createTable(UZModuleContext moduleContext, String data) {
		JSONObject ret = new JSONObject();
		try {

			conn = helper.getConnection();
			// Runs the "sql" string of each array element in order with no transaction, so
			// statements before a failing one stay applied and the rest are skipped.
			JSONArray myJsonArray = new JSONArray(data);
			for (int i = 0; i < myJsonArray.length(); i++) {
				conn.execSQL(myJsonArray.getJSONObject(i).getString("sql"));
			}
		} catch (Exception e) {
				try {
					ret.put("data", "创建数据库异常");
					ret.put("success", true);
					moduleContext.success(ret, false);
					return;
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
		} finally{
			conn.close();
		}
		// Reached only when nothing threw, since the catch returns after replying; the success
		// reply is sent after conn is closed.
		try {
			ret.put("data", "创建数据库正常");
			ret.put("success", true);
			moduleContext.success(ret, false);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 插入数据
	 *
	 * @param moduleContext
	 * @param data
	 * @param tableName
	 */
	public synchronized void insert(UZModuleContext moduleContext, String data,
			String tableName) {
		JSONObject ret = new JSONObject();
		try {

			conn = helper.getConnection();
			JSONArray myJsonArray = new JSONArray(data);

			// 表插入数据
			for (int i = 0; i < myJsonArray.length(); i++) {
				// Each array element becomes one row; every value is read with getString, so
				// numbers and booleans are stored as text, e.g. {"code":110000} stores "110000".
				ContentValues cv = new ContentValues();
				JSONObject json = myJsonArray.getJSONObject(i);
				Iterator it = json.keys();

				while (it.hasNext()) {
					String key = it.next().toString();
					cv.put(key, myJsonArray.getJSONObject(i).getString(key));
				}
				// 表插入
				long count = conn.insert(tableName, null, cv);
				// SQLiteDatabase.insert returns -1 when the row could not be written; the loop
				// then stops and replies, and rows inserted earlier in the same call remain, since
				// no transaction wraps the loop.
				if (count == -1) {
					try {
						ret.put("data", "插入数据异常或该数据已存在");
						ret.put("success", true);
						moduleContext.success(ret, false);// 插入一条或多条数据
						return;
					} catch (JSONException e1) {
						e1.printStackTrace();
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
		}finally{
			
			conn.close();
		}
		try {
			ret.put("data", "插入数据正常");
			ret.put("success", true);
			moduleContext.success(ret, false);// 插入一条或多条数据
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 更新数据
	 *
	 * @param moduleContext
	 * @param data
	 */
	public synchronized void update(UZModuleContext moduleContext, String data,
			String tableName, String whereClause, String... whereArgs) {
		JSONObject ret = new JSONObject();
		try {
			conn = helper.getConnection();
			JSONArray myJsonArray = new JSONArray(data);
			// 表更新数据
			for (int i = 0; i < myJsonArray.length(); i++) {
				ContentValues cv = new ContentValues();
				JSONObject json = myJsonArray.getJSONObject(i);
				Iterator it = json.keys();
				while (it.hasNext()) {
					String key = it.next().toString();
					cv.put(key, myJsonArray.getJSONObject(i).getString(key));
				}
				// 表更新
				int count = conn.update(tableName, cv, whereClause,
						whereArgs);
				// update returns the number of rows changed, so a where clause that matches
				// nothing gets the same failure message as bad JSON.
				if (count == 0) {
					// 如果执行失败
					try {
						ret.put("data", "更新异常");
						ret.put("success", true);
						moduleContext.success(ret, false);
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
		}finally{
			conn.close();
		}
		// 更新成功
		try {
			ret.put("data", "更新正常");
			ret.put("success", true);
			moduleContext.success(ret, false);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

	}

	/**
	 * 更新数据
	 *
	 * @param moduleContext
	 * @param data
	 */
	public synchronized void update(UZModuleContext moduleContext, String data,
			String tableName, String whereClause) {
		JSONObject ret = new JSONObject();
		try {
			conn = helper.getConnection();
			JSONArray myJsonArray = new JSONArray(data);
			// 表更新数据
			for (int i = 0; i < myJsonArray.length(); i++) {
				ContentValues cv = new ContentValues();
				JSONObject json = myJsonArray.getJSONObject(i);
				Iterator it = json.keys();
				while (it.hasNext()) {
					String key = it.next().toString();
					cv.put(key, myJsonArray.getJSONObject(i).getString(key));
				}
				// 表更新
				int count = conn.update(tableName, cv, whereClause,
						null);
				if (count == 0) {
					// 如果执行失败
					try {
						ret.put("data", "更新异常");
						ret.put("success", true);
						moduleContext.success(ret, false);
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
		}finally{
			conn.close();
		}
		// 更新成功
		try {
			ret.put("data", "更新正常");
			ret.put("success", true);
			moduleContext.success(ret, false);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

	}

	/**
	 * 分页查询
	 *
	 * @param moduleContext
	 * @param tableName
	 * @param whereValue
	 * @param pageIndex
	 * @param pageSize
	 */
	public synchronized void findListByPage(UZModuleContext moduleContext,
			String tableName, String whereValue, int pageIndex, int pageSize) {

		conn = helper.getConnection();
		Cursor c = null;
		JsonArray jsonArray = new JsonArray();
		try {
			String sql = "";
			// whereValue is spliced into the SQL text as given, as a raw condition such as
			// regionLevel = 1; null or empty selects every row.
			if (whereValue != null && !whereValue.equals("")) {
				sql = "SELECT * FROM " + tableName + " where " + whereValue;
			} else {
				sql = "SELECT * FROM " + tableName;
			}
			// This first query runs only to count the matching rows; its cursor is closed before
			// the paged query reuses c.
			c = helper.commonQuery(conn, sql);
			// 该数据所有数量
			int countNum = c.getCount();
			// 总共页数
			int pageNocount = countNum / pageSize + 1;
			// pageIndex is zero-based: pageIndex 2 with pageSize 10 appends LIMIT 20,10, which
			// gives rows 21 to 30 by id. The ORDER BY needs an id column in the result.
			sql += " ORDER BY id ASC LIMIT " + pageIndex * pageSize + "," + pageSize;
			c.close();
			c = helper.commonQuery(conn, sql);
			while (c.moveToNext()) {
				JsonObject jsonObject = new JsonObject();
				// Every column is copied as a string through getString; a NULL cell becomes a JSON
				// null.
				for (int i = 0; i < c.getColumnCount(); i++) {
					int k = c.getColumnIndex(c.getColumnName(i));
					if (k >= 0) {
						jsonObject.addProperty(c.getColumnName(i), c
								.getString(k));
					}
				}
				// The totals are repeated on every row object, so an empty page yields an empty
				// array that carries no count.
				jsonObject.addProperty("allCount", countNum);
				jsonObject.addProperty("pageCount", pageNocount);
				jsonArray.add(jsonObject);
			}
		} catch (Exception ex) {
			// Query failures reply with success false, unlike the write methods.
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
			if (c != null) {
				c.close();
				c = null;
			}
		}
		// 返回成功数据
		try {
			// data holds the array serialized as a string, so the caller must parse it a second
			// time.
			String data = jsonArray.toString();
			JSONObject ret = new JSONObject();
			ret.put("data", data);
			ret.put("success", true);
			moduleContext.success(ret, false);

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 分页查询
	 *
	 * @param moduleContext
	 * @param sql
	 * @param pageIndex
	 * @param pageSize
	 */
	public synchronized void findListByPageSql(UZModuleContext moduleContext,
			String sql, int pageIndex, int pageSize) {

		conn = helper.getConnection();
		Cursor c = null;
		JsonArray jsonArray = new JsonArray();
		try {
			// Same paging as findListByPage, but the caller's sql is used whole. It must therefore
			// be a SELECT that can take the trailing ORDER BY id LIMIT clause, i.e. one with no
			// ORDER BY or LIMIT of its own.
			String sql2 = sql;
			c = helper.commonQuery(conn, sql2);
			// 该数据所有数量
			int countNum = c.getCount();
			// 总共页数
			int pageNocount = countNum / pageSize + 1;
			sql2 += " ORDER BY id ASC LIMIT " + pageIndex * pageSize + "," + pageSize;
			c.close();
			c = helper.commonQuery(conn, sql2);
			while (c.moveToNext()) {
				JsonObject jsonObject = new JsonObject();
				for (int i = 0; i < c.getColumnCount(); i++) {
					int k = c.getColumnIndex(c.getColumnName(i));
					if (k >= 0) {
						jsonObject.addProperty(c.getColumnName(i), c
								.getString(k));
					}
				}
				jsonObject.addProperty("allCount", countNum);
				jsonObject.addProperty("pageCount", pageNocount);
				jsonArray.add(jsonObject);
			}
		} catch (Exception ex) {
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
			if (c != null) {
				c.close();
				c = null;
			}
		}
		// 返回成功数据
		try {
			String data = jsonArray.toString();
			JSONObject ret = new JSONObject();
			ret.put("data", data);
			ret.put("success", true);
			moduleContext.success(ret, false);

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 查询
	 *
	 * @param moduleContext
	 * @param tableName
	 * @param whereValue
	 */
	public synchronized void findList(UZModuleContext moduleContext,
			String tableName, String whereValue) {
		conn = helper.getConnection();
		Cursor c = null;
		JsonArray jsonArray = new JsonArray();

		try {
			String sql = "";
			if (whereValue != null && !whereValue.equals("")) {
				sql = "SELECT * FROM " + tableName + " where " + whereValue;
			} else {
				sql = "SELECT * FROM " + tableName;
			}

			c = helper.commonQuery(conn, sql);// 查询数据获得游标
			// 该数据所有数量
			int countNum = c.getCount();
			while (c.moveToNext()) {
				JsonObject jsonObject = new JsonObject();
				for (int i = 0; i < c.getColumnCount(); i++) {
					int k = c.getColumnIndex(c.getColumnName(i));
					if (k >= 0) {
						jsonObject.addProperty(c.getColumnName(i), c
								.getString(k));
					}
				}
				jsonObject.addProperty("allCount", countNum);
				jsonArray.add(jsonObject);
			}
		} catch (Exception ex) {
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
			conn.close();// 关闭数据库
			if (c != null) {
				c.close();
				c = null;
			}
		}

		// 返回成功数据
		try {
			String data = jsonArray.toString();
			JSONObject ret = new JSONObject();
			ret.put("data", data);
			ret.put("success", true);
			moduleContext.success(ret, false);

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 查询
	 *
	 * @param moduleContext
	 * @param sql
	 */
	public synchronized void findListBySql(UZModuleContext moduleContext,
			String sql) {
		conn = helper.getConnection();
		Cursor c = null;
		JsonArray jsonArray = new JsonArray();

		try {
			// The sql text is run as given through helper.commonQuery, and the output has the same
			// shape as findList.
			c = helper.commonQuery(conn, sql);
			// 该数据所有数量
			int countNum = c.getCount();
			while (c.moveToNext()) {
				JsonObject jsonObject = new JsonObject();
				for (int i = 0; i < c.getColumnCount(); i++) {
					int k = c.getColumnIndex(c.getColumnName(i));
					if (k >= 0) {
						jsonObject.addProperty(c.getColumnName(i), c
								.getString(k));
					}
				}
				jsonObject.addProperty("allCount", countNum);
				jsonArray.add(jsonObject);
			}
		} catch (Exception ex) {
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
			conn.close();// 关闭数据库
			if (c != null) {
				c.close();
				c = null;
			}
		}
		// 返回成功数据
		try {
			String data = jsonArray.toString();
			JSONObject ret = new JSONObject();
			ret.put("data", data);
			ret.put("success", true);
			moduleContext.success(ret, false);

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 删除数据
	 *
	 * @param tableName
	 * @param whereValue
	 */
	public synchronized void delete(UZModuleContext moduleContext,
			String tableName, String whereValue) {
		conn = helper.getConnection();
		JSONObject ret = new JSONObject();
		try {
			String sql = "";

			// A null or empty whereValue builds DELETE FROM with no condition, which removes every
			// row of the table.
			if (whereValue != null && !whereValue.equals("")) {
				sql = "DELETE FROM  " + tableName + " where " + whereValue;// 按条件删除
			} else {

				sql = "DELETE FROM  " + tableName;// 删除所有
			}

			// execSQL returns no count, so a condition that matches no row still reaches the
			// success reply; the "no such data" message is sent only when execution throws.
			conn.execSQL(sql);// 执行删除

		} catch (Exception ex) {
			try {
				ret.put("data", "数据库中没有该条数据");
				ret.put("success", true);
				moduleContext.success(ret, false);
				return;
			} catch (JSONException e) {
				e.printStackTrace();
			}

		} finally {
			conn.close();// 关闭数据库
		}
		try {
			ret.put("data", "删除数据成功");
			ret.put("success", true);
			moduleContext.success(ret, false);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 删除表
	 *
	 * @param moduleContext
	 * @param tableName
	 */
	public synchronized void deleteTable(UZModuleContext moduleContext,
			String tableName) {
		conn = helper.getConnection();
		JSONObject ret = new JSONObject();
		try {
			// drop table without if exists throws when the table is absent, and the catch reports
			// that with success true.
			String sql = "drop table  " + tableName;// 删除表sql语句
			conn.execSQL(sql);// 执行删除
		} catch (Exception ex) {
			try {
				ret.put("data", "删除表失败或没有该表");
				ret.put("success", true);
				moduleContext.success(ret, false);
				return;
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		// 返回成功数据
		try {
			ret.put("data", "表已删除");
			ret.put("success", true);
			moduleContext.success(ret, false);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 查询地址列表
	 * 
	 * @return
	 */
	public synchronized List<ReturnCity> findList(String tableName, String whereValue) {
		// Returns a List instead of replying. Exceptions are swallowed, so a failure yields the
		// rows read so far, or an empty list.
		conn = helper.getConnection();
		Cursor c = null;
		List<ReturnCity> list = new ArrayList<ReturnCity>();
		try {
			String sql = "";
			if (whereValue != null && !whereValue.equals("")) {
				sql = "SELECT * FROM " + tableName + " where " + whereValue;
			} else {
				sql = "SELECT * FROM " + tableName;
			}
			c = helper.commonQuery(conn, sql);// 查询数据获得游标
			while (c.moveToNext()) {
				Map<String, String> map = new HashMap<String, String>();
				for (int i = 0; i < c.getColumnCount(); i++) {
					int k = c.getColumnIndex(c.getColumnName(i));
					if (k >= 0) {
						map.put(c.getColumnName(i), c.getString(k));
					}
				}
				// Only the six region columns are used; a column missing from the table leaves
				// that constructor argument null.
				list.add(new ReturnCity(map.get("regionId"), map
						.get("regionCode"), map.get("regionPcode"), map
						.get("regionName"), map.get("regionInitial"), map
						.get("regionLevel")));
			}

		} catch (Exception ex) {
		} finally {
			conn.close();// 关闭数据库
			if (c != null) {
				c.close();
				c = null;
			}
		}
		return list;
	}

}
