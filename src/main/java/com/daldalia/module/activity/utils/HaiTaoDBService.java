/*
 * Exposes a SQLite database to a UZModule caller: each public method takes a connection from the
 * helper, runs a create, insert, update, delete, drop or select built from caller-supplied
 * strings, closes the connection and reports once through moduleContext.success with a JSONObject
 * holding data and success. Rows to write arrive as a JSON array string of objects whose keys are
 * column names. Query results go back as a Gson array string with one object per row, every column
 * as a string, plus allCount (and pageCount when paged). The conn field is shared and reassigned
 * by every call; all methods except the two createTable overloads are synchronized. One findList
 * overload returns ReturnCity objects instead of calling back.
 */
package com.daldalia.module.activity.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.daldalia.module.activity.entity.ReturnCity;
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
	
	HaiTaoDBHepler helper;
	/**
	 * Connection of the call in progress; every method overwrites it on entry.
	 */
	SQLiteDatabase conn = null ;
	
	public HaiTaoDBService(Context Context){
		helper = new HaiTaoDBHepler(Context);
	}
	//建表
	public void createTable(UZModuleContext moduleContext,String tabName,String data){
		try{
			conn = helper.getConnection();
		StringBuilder sql = new StringBuilder("create table if not exists ");
		sql.append(tabName).append(" (id integer primary key autoincrement, ");
		// Only the first element's keys are used and its values are ignored; an empty array makes
		// getJSONObject(0) throw, which lands in the catch.
		JSONObject json =  new JSONArray(data).getJSONObject(0);
		
		Iterator iterator = json.keys();
		List<String> nameList = new ArrayList<String>();
        while (iterator.hasNext()) {  
            String name = iterator.next().toString();
            nameList.add(name);
        }
        for (int i = 0; i < nameList.size(); i++) {
			sql.append(nameList.get(i)+ " ");
			// The comma goes between names only, so the last column is followed directly by ");".
			if(i != (nameList.size()-1)) sql.append(", ");
		}
        sql.append(");");
        
        conn.execSQL(sql.toString());
		}catch(Exception e){
			try {
				JSONObject ret = new JSONObject();
				ret.put("data", "创建数据库异常");
				ret.put("success", true);
				moduleContext.success(ret, false);
				return;
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}finally{
			conn.close();
		}
	}
	//执行传入的建表语句
	public void createTable(UZModuleContext moduleContext, String data) {
		JSONObject ret = new JSONObject();
		try {
			conn = helper.getConnection();
			
			JSONArray myJsonArray = new JSONArray(data); 
			
			for(int i=0;i<myJsonArray.length();i++){ 
				// A failing statement stops the loop, but statements already run stay applied
				// because no transaction wraps the loop.
				conn.execSQL(myJsonArray.getJSONObject(i).getString("sql"));;
			} 
			
		} catch (Exception e) {
			try {
				ret.put("data", "创建数据库异常");
				ret.put("success", true);
				moduleContext.success(ret, false);
				return ;
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}finally{
        	// The finally block runs even when the catch returns early, so the connection is
        	// closed on both paths before any success reply is built.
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
	
	//插入数据
	public synchronized void insert(UZModuleContext moduleContext,String data,String tableName){
		JSONObject ret = new JSONObject();
		try {
			conn = helper.getConnection();
			JSONArray myJsonArray = new JSONArray(data); 
			for(int i=0;i<myJsonArray.length();i++){   
				ContentValues cv = new ContentValues();
				JSONObject json =  myJsonArray.getJSONObject(i);
				Iterator iterator = json.keys();
				while (iterator.hasNext()) {  
			            String name = iterator.next().toString();
						cv.put(name, myJsonArray.getJSONObject(i).getString(name));
			    }
				// SQLiteDatabase.insert returns -1 instead of throwing when the row cannot be
				// written; the method then replies and returns, leaving rows inserted by earlier
				// elements in place.
				long rows = conn.insert(tableName, null, cv);
				if(rows == -1){
					try {
						ret.put("data", "插入数据异常或该数据已存在");
						ret.put("success", true);
						moduleContext.success(ret, false);
						return ;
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
		}finally{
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

	//修改
	public synchronized  void update(UZModuleContext moduleContext,String data,
			String tableName,String whereClause,String...whereArgs){
		JSONObject ret = new JSONObject();
		try {
			conn = helper.getConnection();
			JSONArray myJsonArray = new JSONArray(data); 
			for(int i=0;i<myJsonArray.length();i++){   
				ContentValues cv = new ContentValues();
				JSONObject json =  myJsonArray.getJSONObject(i);
				 Iterator iterator = json.keys();
				 while (iterator.hasNext()) {  
					 String name = iterator.next().toString();
					 cv.put(name, myJsonArray.getJSONObject(i).getString(name));
				 }
				 int count = conn.update(tableName,cv,whereClause,whereArgs);
				 // A count of zero means no row matched the clause; the loop stops there and later
				 // elements are not applied.
				 if(count == 0){
					 try {
							ret.put("data", "更新异常");
							ret.put("success", true);
							moduleContext.success(ret, false);
							return ;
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
		try {
			ret.put("data", "更新正常");
			ret.put("success", true);
			moduleContext.success(ret, false);
		} catch (JSONException e) {
			e.printStackTrace();
		} 
	}
	/**
	 * Passes null as the argument array, so whereClause must contain its values literally and no
	 * "?" placeholders.
	 */
	public synchronized  void update(UZModuleContext moduleContext,String data,
			String tableName,String whereClause){
		JSONObject ret = new JSONObject();
		try {
			conn = helper.getConnection();
			JSONArray myJsonArray = new JSONArray(data); 
			for(int i=0;i<myJsonArray.length();i++){   
				ContentValues cv = new ContentValues();
				JSONObject json =  myJsonArray.getJSONObject(i);
				 Iterator iterator = json.keys();
				 while (iterator.hasNext()) {  
					 String name = iterator.next().toString();
					 cv.put(name, myJsonArray.getJSONObject(i).getString(name));
				 }
				 int count = conn.update(tableName,cv,whereClause,null);
				 if(count == 0){
					 try {
							ret.put("data", "更新异常");
							ret.put("success", true);
							moduleContext.success(ret, false);
							return ;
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
		try {
			ret.put("data", "更新正常");
			ret.put("success", true);
			moduleContext.success(ret, false);
		} catch (JSONException e) {
			e.printStackTrace();
		} 
	}

	
	/**
	 * Runs the query twice: once unpaged to count all rows, then with ORDER BY id ASC LIMIT
	 * offset,size appended, so the table needs an id column. pageIndex is zero-based: pageIndex 2
	 * with pageSize 10 gives "LIMIT 20,10", rows 21 to 30.
	 */
	public synchronized void findListByPage(UZModuleContext moduleContext,String tableName,String whereValue,int pageIndex,int pageSize){
		conn = helper.getConnection();
		String sql ;
		Cursor cursor = null;
		JsonArray jsonArray = new JsonArray();
		try {
			// whereValue is inserted after "where" as raw SQL; null or empty selects the whole
			// table.
			if(whereValue != null && !whereValue.equals("")){
				sql = "SELECT * FROM "+tableName+" where "+whereValue;
			}else{
				sql = "SELECT * FROM "+tableName;
			}
			cursor = helper.commonQuery(conn, sql);
			int allCount = cursor.getCount();
			// Example: 25 rows with pageSize 10 gives 25/10+1 = 3. A pageSize of zero throws
			// ArithmeticException, which the catch turns into the failure reply.
			int totalPage = allCount/pageSize+1;//总页数
			sql += " ORDER BY id ASC LIMIT "+pageIndex*pageSize+","+pageSize;
			// The counting cursor is closed before the paged query replaces it in the same
			// variable.
			cursor.close();
			cursor = helper.commonQuery(conn, sql);//获取cursor
			while (cursor.moveToNext()) {
				JsonObject jsonObject = new JsonObject();
				for(int i=0;i<cursor.getColumnCount();i++)  
				{         
					int index = cursor.getColumnIndex(cursor.getColumnName(i));   
					if(index >= 0)  
						jsonObject.addProperty(cursor.getColumnName(i), cursor.getString(index));  
				}
				// The totals are repeated on every row object rather than sent once alongside the
				// array.
				jsonObject.addProperty("allCount", allCount);
				jsonObject.addProperty("pageCount", totalPage);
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
		}finally{
			conn.close();
			if(cursor != null) cursor.close();
		}
		try {
			JSONObject ret = new JSONObject();
			ret.put("data", jsonArray.toString());
			ret.put("success", true);
			moduleContext.success(ret, false);
		}catch (JSONException e1) {
			e1.printStackTrace();
		}
	}
	/**
	 * The same two-pass paging as findListByPage, applied to a full caller-supplied SELECT; ORDER
	 * BY and LIMIT are appended to it, so sql must not already end in either clause and its result
	 * needs an id column.
	 */
	public synchronized void findListByPageSql(UZModuleContext moduleContext,String sql,int pageIndex,int pageSize){
		conn = helper.getConnection();
		String sqlSource ;
		Cursor cursor = null;
		JsonArray jsonArray = new JsonArray();
		try {
			sqlSource = sql;
			cursor = helper.commonQuery(conn, sqlSource);
			int allCount = cursor.getCount();
			int totalPage = allCount/pageSize+1;//总页数
			sqlSource += " ORDER BY id ASC LIMIT "+pageIndex*pageSize+","+pageSize;
			cursor.close();
			cursor = helper.commonQuery(conn, sqlSource);//获取cursor
			while (cursor.moveToNext()) {
				JsonObject jsonObject = new JsonObject();
				for(int i=0;i<cursor.getColumnCount();i++)  
				{         
					int index = cursor.getColumnIndex(cursor.getColumnName(i));   
					if(index >= 0)  
						jsonObject.addProperty(cursor.getColumnName(i), cursor.getString(index));  
				}
				jsonObject.addProperty("allCount", allCount);
				jsonObject.addProperty("pageCount", totalPage);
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
		}finally{
			conn.close();
			if(cursor != null) cursor.close();
		}
		try {
			JSONObject ret = new JSONObject();
			ret.put("data", jsonArray.toString());
			ret.put("success", true);
			moduleContext.success(ret, false);
		}catch (JSONException e1) {
			e1.printStackTrace();
		}
	}
	//查询
		public synchronized void findList(UZModuleContext moduleContext,String tableName,String whereValue){
			conn = helper.getConnection();
			String sql ;
			Cursor cursor = null;
			JsonArray jsonArray = new JsonArray();
			try {
				if(whereValue != null && !whereValue.equals("")){
					sql = "SELECT * FROM "+tableName+" where "+whereValue;
				}else{
					sql = "SELECT * FROM "+tableName;
				}
				cursor = helper.commonQuery(conn, sql);//获取cursor
				int allCount = cursor.getCount();
				while (cursor.moveToNext()) {
					JsonObject jsonObject = new JsonObject();
					for(int i=0;i<cursor.getColumnCount();i++)  
					{         
						int index = cursor.getColumnIndex(cursor.getColumnName(i));   
						if(index >= 0)  
							jsonObject.addProperty(cursor.getColumnName(i), cursor.getString(index));  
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
			}finally{
				conn.close();
				if(cursor != null) cursor.close();
			}
			try {
				JSONObject ret = new JSONObject();
				ret.put("data", jsonArray.toString());
				ret.put("success", true);
				moduleContext.success(ret, false);
			}catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
	
	/**
	 * Runs the caller's SQL exactly as given, with no where or paging added.
	 */
	public synchronized void findListBySql(UZModuleContext moduleContext,String sql){
		conn = helper.getConnection();
		Cursor cursor = null;
		JsonArray jsonArray = new JsonArray();
		try {
			cursor = helper.commonQuery(conn, sql);//获取cursor
			int allCount = cursor.getCount();
			while (cursor.moveToNext()) {
				JsonObject jsonObject = new JsonObject();
				for(int i=0;i<cursor.getColumnCount();i++)  
				{         
					int index = cursor.getColumnIndex(cursor.getColumnName(i));   
					if(index >= 0)  
						jsonObject.addProperty(cursor.getColumnName(i), cursor.getString(index));  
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
		}finally{
			conn.close();
			if(cursor != null) cursor.close();
		}
		try {
			JSONObject ret = new JSONObject();
			ret.put("data", jsonArray.toString());
			ret.put("success", true);
			moduleContext.success(ret, false);
		}catch (JSONException e1) {
			e1.printStackTrace();
		}
	}
	//删除某条数据
	public synchronized void delete(UZModuleContext moduleContext,String tableName,String whereValue){
		conn = helper.getConnection();
		String sql ;
		JSONObject ret = new JSONObject();
		try {
			if(whereValue != null && !whereValue.equals("")){
				sql = "DELETE FROM  "+tableName+" where "+whereValue;
			}else{
				sql = "DELETE FROM  "+tableName;
			}
			conn.execSQL(sql);  
		}catch (Exception e) {
			try {
				ret.put("data", "数据库中没有该条数据");
				ret.put("success", true);
				moduleContext.success(ret, false);
				return ;
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			
		}finally{
        	conn.close();
        }
		try {
			ret.put("data", "删除数据成功");
			ret.put("success", true);
			moduleContext.success(ret, false);
		}catch (JSONException e1) {
			e1.printStackTrace();
		}
	}
	//删除表
	public synchronized void deleteTable(UZModuleContext moduleContext,String tableName){
		conn = helper.getConnection();
		String sql ;
		JSONObject ret = new JSONObject();
		try {
			// No "if exists" is used, so a missing table throws and produces the failure message.
			sql = "drop table  "+tableName;
			conn.execSQL(sql);
		} catch (Exception e) {
			try {
				ret.put("data", "删除表失败或没有该表");
				ret.put("success", true);
				moduleContext.success(ret, false);
				return ;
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
	//查询
	public synchronized List<ReturnCity> findList(String tableName,String whereValue){
		conn = helper.getConnection();
		String sql ;
		Cursor cursor = null;
		List<ReturnCity> list = new ArrayList<ReturnCity>();
		try {
			if(whereValue != null && !whereValue.equals("")){
				sql = "SELECT * FROM "+tableName+" where "+whereValue;
			}else{
				sql = "SELECT * FROM "+tableName;
			}

			// Any exception is swallowed by the empty catch, so the method returns the rows
			// gathered so far, possibly an empty list, and never throws.
			cursor = helper.commonQuery(conn, sql);//获取cursor
			while (cursor.moveToNext()) {
				Map<String,String> mapval = new HashMap<String,String>();
				for(int i=0;i<cursor.getColumnCount();i++)  
				{         
					int index = cursor.getColumnIndex(cursor.getColumnName(i));   
					if(index >= 0)  
						mapval.put(cursor.getColumnName(i), cursor.getString(index));  
				}
				ReturnCity returnCity = new ReturnCity(mapval.get("regionId"), mapval.get("regionCode"), mapval.get("regionPcode"),
						mapval.get("regionName"), mapval.get("regionInitial"), mapval.get("regionLevel"));
				list.add(returnCity);
			}
		} catch (Exception e) {
			//找不到数据
		}finally{
			conn.close();
			if(cursor != null) cursor.close();
		}
		return list;
	}
}
