/*
 * Runs SQLite statements for callers that pass JSON text and, in most methods, a module context
 * that receives the outcome through success(JSONObject, false). Write methods turn each JSON array
 * element into ContentValues or a raw SQL string, then report a fixed Chinese message under
 * "data". Read methods turn each cursor row into a Gson JsonObject that maps column names to
 * string values, and send the array back as a serialized string. Each call takes a fresh
 * connection from the helper into the shared conn field, and most methods close it in a finally
 * block before returning.
 */
package com.daldalia.kaimen.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HaiTaoDBService {


    /**
     * Connection for the call in progress; every method overwrites it at its start, so its value
     * means something only inside one call.
     */
    SQLiteDatabase conn = null;
    /**
     * Source of connections, and of the commonQuery helper that the read methods use.
     */
    HaiTaoDBHepler helper;

    public HaiTaoDBService(Context ctx) {
        this.helper = new HaiTaoDBHepler(ctx);
    }

    /**
     * Executes DDL: data is a JSON array of objects, each with a "sql" key, e.g. [{"sql":"CREATE
     * TABLE t(id INTEGER PRIMARY KEY)"}]; statements run in array order with no transaction, so
     * those before a failing one stay applied.
     */
    public void createTable(UZModuleContext moduleContext, String data) {
        JSONObject ret = new JSONObject();
        try {
            conn = helper.getConnection();
            JSONArray myJsonArray = new JSONArray(data);

            for (int i=0;i<myJsonArray.length();i++){
                // A missing "sql" key or malformed JSON throws JSONException, which is caught
                // below in the same way as an SQL error.
                conn.execSQL(myJsonArray.getJSONObject(i).getString("sql"));
            }

        } catch (Exception e) {
            // 返回创建数据库失败的回调
            try {
                ret.put("data", "创建数据库异常");
                // The failure callback also sets success to true, so callers can tell the outcomes
                // apart only by the data message.
                ret.put("success", true);
                moduleContext.success(ret, false);
                // Returning here still runs the finally block, so the connection is closed before
                // the method exits.
                return;
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        } finally {
            conn.close();
        }

        // 返回创建数据库成功的回调
        try {
            ret.put("data", "创建数据库正常");
            ret.put("success", true);
            moduleContext.success(ret, false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Inserts one row per array element into tableName; every key of an element becomes a column
     * and its value is stored as a string, e.g. {"id":3,"name":"a"} gives id "3" and name "a".
     */
    public synchronized void insert(UZModuleContext moduleContext, String data, String tableName) {

        JSONObject ret = new JSONObject();
        try {
            conn = helper.getConnection();
            JSONArray myJsonArray = new JSONArray(data);
            for (int i=0;i<myJsonArray.length();i++){
                ContentValues cv = new ContentValues();
                JSONObject json = myJsonArray.getJSONObject(i);
                Iterator it = json.keys();
                while(it.hasNext()){
                    String key=it.next().toString();
                    // getString coerces non-string JSON values such as numbers and booleans to
                    // their text form before they reach ContentValues.
                    cv.put(key,myJsonArray.getJSONObject(i).getString(key));
                }

                // SQLiteDatabase.insert returns -1 instead of throwing on a constraint violation
                // such as a duplicate key; the loop stops at the first such row, and rows inserted
                // before it remain.
                if(conn.insert(tableName, null,cv) == -1){
                    try {
                        ret.put("data", "插入数据异常或该数据已存在");
                        ret.put("success", true);
                        moduleContext.success(ret, false);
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
        } finally {
            conn.close();
        }

        // 返回插入数据成功的回调
        try {
            ret.put("data", "插入数据正常");
            ret.put("success", true);
            moduleContext.success(ret, false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Same per-element insertion, but with no callback: a -1 result is ignored and the loop moves
     * on to the next element, while an exception ends the loop and is only printed.
     */
    public synchronized void insert(Context context, String data, String tableName) {

        try {
            conn = helper.getConnection();

            JSONArray myJsonArray = new JSONArray(data);
            for (int i=0;i<myJsonArray.length();i++){
                ContentValues cv = new ContentValues();
                JSONObject json = myJsonArray.getJSONObject(i);
                Iterator it = json.keys();
                while(it.hasNext()){

                    String key=it.next().toString();
                    cv.put(key,myJsonArray.getJSONObject(i).getString(key));
                }

                conn.insert(tableName, null,cv);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            conn.close();
        }

    }


    /**
     * Applies each array element as a set of column values to the rows matched by whereClause,
     * with ? placeholders bound from whereArgs; every element uses the same clause, so with two
     * elements the second overwrites the same rows.
     */
    public synchronized void update(UZModuleContext moduleContext, String data, String tableName, String whereClause, String... whereArgs) {

        JSONObject ret = new JSONObject();
        try {
            conn = helper.getConnection();
            JSONArray myJsonArray = new JSONArray(data);
            for (int i=0;i<myJsonArray.length();i++){
                ContentValues cv = new ContentValues();
                JSONObject json = myJsonArray.getJSONObject(i);
                Iterator it = json.keys();
                while(it.hasNext()){

                    String key=it.next().toString();
                    cv.put(key,myJsonArray.getJSONObject(i).getString(key));
                }
                int count;
                count = conn.update(tableName, cv, whereClause, whereArgs);
                // Zero affected rows, e.g. from a clause that matches nothing, is treated as
                // failure and stops the loop; updates made by earlier elements are kept.
                if (count == 0) {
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
        } finally {
            conn.close();
        }

        try {
            ret.put("data","更新正常");
            ret.put("success", true);
            moduleContext.success(ret, false);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Same as the varargs overload but with no bound arguments, so whereClause must carry its
     * values inline.
     */
    public synchronized void update(UZModuleContext moduleContext, String data, String tableName, String whereClause) {

        JSONObject ret = new JSONObject();
        try {
            conn = helper.getConnection();
            JSONArray myJsonArray = new JSONArray(data);
            for (int i=0;i<myJsonArray.length();i++){
                ContentValues cv = new ContentValues();
                JSONObject json = myJsonArray.getJSONObject(i);
                Iterator it = json.keys();
                while(it.hasNext()){
                    String key=it.next().toString();
                    cv.put(key,myJsonArray.getJSONObject(i).getString(key));
                }
                int count;
                // A null whereClause makes update affect every row of the table.
                count = conn.update(tableName,cv, whereClause, null);

                if (count == 0) {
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
        } finally {
            conn.close();
        }

        try {
            ret.put("data","更新正常");
            ret.put("success", true);
            moduleContext.success(ret, false);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Pages through tableName; whereValue is appended verbatim after "where", and pageIndex counts
     * from zero.
     */
    public synchronized void findListByPage(UZModuleContext moduleContext,String tableName, String whereValue, int pageIndex, int pageSize) {
        conn = helper.getConnection();
        Cursor cursor = null;
        JsonArray jsonArray = new JsonArray();
        try {
            String sql = null;
            if (whereValue != null && !whereValue.equals("")){
                sql = "SELECT * FROM " + tableName + " where " + whereValue ;
            }else{
                sql = "SELECT * FROM " + tableName;
            }

            // The first query runs only to count the matching rows; its cursor is closed before
            // the page query reuses the variable.
            cursor = helper.commonQuery(conn, sql);

            int allCount = cursor.getCount();
            // Integer division plus one: 25 rows at pageSize 10 give 3, and 20 rows also give 3. A
            // pageSize of 0 throws ArithmeticException, which lands in the catch below.
            int pageCount = allCount/pageSize+1;
            // The offset is pageIndex*pageSize, so pageIndex 2 with pageSize 10 yields LIMIT
            // 20,10, that is rows 21 to 30 by id; the result must have an id column or the query
            // fails.
            sql += " ORDER BY id ASC LIMIT "+pageIndex*pageSize+","+pageSize;
            cursor.close();
            cursor = helper.commonQuery(conn, sql);
            while (cursor.moveToNext()) {
                JsonObject jsonObject = new JsonObject();

                // 用于查询所有字段
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    // Looks the index up by name; every column is read as a string whatever its
                    // stored type.
                    int columnIndex = cursor.getColumnIndex (cursor.getColumnName (i));
                    if (columnIndex >= 0) {
                        jsonObject.addProperty(cursor.getColumnName(i), cursor.getString(columnIndex));
                    }
                }
                // The totals are copied into every row object rather than sent once, so an empty
                // page returns [] and carries no totals.
                jsonObject.addProperty("allCount",allCount);
                jsonObject.addProperty("pageCount",pageCount);
                jsonArray.add(jsonObject);
            }
        } catch (Exception e) {
            try {
                JSONObject ret = new JSONObject();
                ret.put("data", "查询数据异常");
                // Read failures, unlike write failures, report success as false.
                ret.put("success", false);
                moduleContext.success(ret, false);
                return;
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        } finally {
            conn.close();
            if (null != cursor) {
                cursor.close();
            }
        }
        try {
            JSONObject ret = new JSONObject();
            // data carries the array as JSON text, so the caller has to parse it again.
            ret.put("data",jsonArray.toString());
            ret.put("success", true);
            moduleContext.success(ret, false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Same paging as findListByPage, but over a SELECT built by the caller; sql must accept an
     * appended ORDER BY and LIMIT, so it cannot already end with either clause.
     */
    public synchronized void findListByPageSql(UZModuleContext moduleContext,String sql , int pageIndex, int pageSize) {
        conn = helper.getConnection();
        Cursor cursor = null;
        JsonArray jsonArray = new JsonArray();
        try {
            cursor = helper.commonQuery(conn,sql);
            int allCount = cursor.getCount();
            int pageCount = allCount/pageSize+1;
            // Unlike findListByPage, the count query here is the caller's own SQL, so allCount
            // reflects whatever rows it returns.
            sql += " ORDER BY id ASC LIMIT "+pageIndex*pageSize+","+pageSize;
            cursor.close();
            cursor = helper.commonQuery(conn, sql);
            while (cursor.moveToNext()) {
                JsonObject jsonObject = new JsonObject();

                // 用于查询所有字段
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    int columnIndex = cursor.getColumnIndex (cursor.getColumnName (i));
                    if (columnIndex >= 0) {
                        jsonObject.addProperty(cursor.getColumnName(i), cursor.getString(columnIndex));
                    }
                }
                jsonObject.addProperty("allCount",allCount);
                jsonObject.addProperty("pageCount",pageCount);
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
            if (null != cursor) {
                cursor.close();
            }
        }
        try {
            JSONObject ret = new JSONObject();
            ret.put("data",jsonArray.toString());
            ret.put("success", true);
            moduleContext.success(ret, false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns all rows matching whereValue directly instead of through a callback; any exception
     * is swallowed, and the rows collected up to that point, possibly none, are returned.
     */
    public synchronized JsonArray findList(String tableName, String whereValue) {
        conn = helper.getConnection();
        Cursor cursor = null;
        JsonArray jsonArray = new JsonArray();
        try {
            String sql = null;
            if (whereValue != null && !whereValue.equals("")){
                sql = "SELECT * FROM " + tableName + " where " + whereValue;
            }else{
                sql = "SELECT * FROM " + tableName;
            }
            // Uses the same verbatim where text as findListByPage, so a malformed condition yields
            // an empty array rather than an error.
            cursor = helper.commonQuery(conn, sql);
            cursor.getCount();
            while (cursor.moveToNext()) {
                JsonObject jsonObject = new JsonObject();
                // 用于查询所有字段
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    int columnIndex = cursor.getColumnIndex (cursor.getColumnName (i));
                    if (columnIndex >= 0) {
                        jsonObject.addProperty(cursor.getColumnName(i), cursor.getString(columnIndex));
                    }
                }
                jsonArray.add(jsonObject);
            }
        } catch (Exception e) {
        } finally {
            conn.close();
            if (null != cursor) {
                cursor.close();
            }
        }
        return jsonArray;
    }

    /**
     * Runs an arbitrary query and returns every row, each tagged with the total row count under
     * "allCount", with no paging applied.
     */
    public synchronized void findListBySql(UZModuleContext moduleContext, String sql) {
        conn = helper.getConnection();
        Cursor cursor = null;
        JsonArray jsonArray = new JsonArray();
        try {
            cursor = helper.commonQuery(conn, sql);
            int allCount = cursor.getCount();
            while (cursor.moveToNext()) {
                JsonObject jsonObject = new JsonObject();
                // 用于查询所有字段
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    int columnIndex = cursor.getColumnIndex (cursor.getColumnName (i));
                    if (columnIndex >= 0) {
                        jsonObject.addProperty(cursor.getColumnName(i), cursor.getString(columnIndex));
                    }
                }
                jsonObject.addProperty("allCount",allCount);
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
            if (null != cursor) {
                cursor.close();
            }
        }
        try {
            JSONObject ret = new JSONObject();
            ret.put("data",jsonArray.toString());
            ret.put("success", true);
            moduleContext.success(ret, false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes rows matched by whereValue, which is appended verbatim; a null or empty whereValue
     * produces "where 1=1", which removes every row.
     */
    public synchronized void delete(UZModuleContext moduleContext, String tableName, String whereValue) {
        conn = helper.getConnection();
        String sql = null;
        JSONObject ret = new JSONObject();
        try {
            if (whereValue != null && !whereValue.equals("")){
                sql = "DELETE FROM  " + tableName + " where " + whereValue;
            }else {
                sql = "DELETE FROM  " + tableName + " where 1=1";
            }
            // execSQL reports no affected-row count, so a condition that matches nothing still
            // reaches the success message; the catch handles SQL errors such as a missing table,
            // not absent rows.
            conn.execSQL(sql);
        } catch (Exception e) {
            //返回数据库中没有该条数据的回调
            try {
                ret.put("data","数据库中没有该条数据");
                ret.put("success", true);
                moduleContext.success(ret, false);
                return;
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        } finally {
            conn.close();
        }
        //返回删除数据成功的回调
        try {
            ret.put("data", "删除数据成功");
            ret.put("success", true);
            moduleContext.success(ret, false);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Same deletion without a callback; errors are silently ignored, and the context argument is
     * not read.
     */
    public synchronized void delete(Context context, String tableName, String whereValue) {
        conn = helper.getConnection();
        String sql = null;
        JSONObject ret = new JSONObject();
        try {
            if (whereValue != null && !whereValue.equals("")){
                sql = "DELETE FROM  " + tableName + " where " + whereValue;
            }else {
                sql = "DELETE FROM  " + tableName + " where 1=1";
            }
            conn.execSQL(sql);
        } catch (Exception e) {
        } finally {
            conn.close();
        }
    }

    /**
     * Drops tableName with a plain DROP TABLE, so a table that does not exist throws and takes the
     * failure path below.
     */
    public synchronized void deleteTable(UZModuleContext moduleContext, String tableName) {
        conn = helper.getConnection();
        String sql = null;
        JSONObject ret = new JSONObject();
        try {
            sql = "drop table  " + tableName;
            conn.execSQL(sql);
        }catch (Exception e) {
            //返回表不存在
            try {
                // As in the other write methods, this failure path also sets success to true.
                ret.put("data", "删除表失败或没有该表");
                ret.put("success", true);
                moduleContext.success(ret, false);
                return;
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
        //返回数据表已删除成功的回调
        try {
            ret.put("data", "表已删除");
            ret.put("success", true);
            moduleContext.success(ret, false);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
