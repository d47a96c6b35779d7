/*
 * Downloads a JSON document from a URL on a worker thread and, when its "data" member is an array,
 * creates and fills the "HTdb" table through HaiTaoDBService. readDB only builds the service on a
 * worker thread and then shows a toast on the main thread, and searchAll simply calls it. Both
 * methods share the returnStr and dbService fields. Whichever call sets dbService first therefore
 * decides whether startDB4City still writes rows.
 */
package com.ht.db4city;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ht.db4city.service.HaiTaoDBService;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class DB4CitySQL {
	
	/**
	 * Set only from a response with status 200; while it is null the worker returns before any
	 * parsing.
	 */
	private String returnStr;
	/**
	 * Created lazily by either method and then kept; once it is set, startDB4City skips both table
	 * creation and insert.
	 */
	private HaiTaoDBService dbService;
	
	
	public void searchAll(UZModuleContext moduleContext ){
		readDB(moduleContext.getContext());
	}
	
	public void startDB4City( final String url , final UZModuleContext moduleContext){
		// Bound to the main looper so that callBack runs on the UI thread; here callBack does
		// nothing.
		final Handler handler = new Handler(moduleContext.getContext().getMainLooper());
		final Runnable callBack = new Runnable() {
			@SuppressLint("ShowToast")
			@Override
			public void run() {
			}
		};
		Thread thread = new Thread(){
			public void run(){
				try{
					HttpClient httpClient = new DefaultHttpClient();
					HttpGet request = new HttpGet(url);
					HttpResponse response = httpClient.execute(request);
					if(response.getStatusLine().getStatusCode() == 200){
						returnStr = EntityUtils.toString(response.getEntity());
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				// Posted whether or not the request succeeded, and before parsing starts.
				handler.post(callBack);
				
				// no response body to parse
				if( returnStr == null ){
					return;
				}
				try{
					//解析返回的json字符串
					Gson gson = new Gson();
					JsonObject jsonObject = gson.fromJson(returnStr, JsonObject.class);
					// The body must be a JSON object whose "data" member is an array; otherwise
					// this throws and nothing is stored.
					JsonArray jsonArray = jsonObject.get("data").getAsJsonArray();
					String jsonText = jsonArray.toString();
					// Example: if readDB ran first, dbService is already set, so the downloaded
					// rows are neither tabled nor inserted.
					if( dbService == null ){
						dbService = new HaiTaoDBService(moduleContext.getContext() );
						dbService.createTable(moduleContext, "HTdb", jsonText );
						//插入数据到数据库
						dbService.insert(moduleContext, jsonText, "HTdb" );
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				
			}
		};
		thread.start();
	}
	
	public void readDB( final Context context ){
		// The handler is on the main looper because the toast in callBack must be shown from the
		// UI thread.
		final Handler handler = new Handler(context.getMainLooper());
		final Runnable callBack = new Runnable() {
			@SuppressLint("ShowToast")
			@Override
			public void run() {
				try{
					Toast.makeText(context, "查询数据成功", Toast.LENGTH_LONG).show();
				}catch(Exception e){
					e.printStackTrace();
				}				
			}
		};
		Thread thread = new Thread(){
			public void run(){
				try{
					if( dbService == null ){
						dbService = new HaiTaoDBService(context);
					}
					Log.d("查找全部数据库", "sssssssssssssssssssssssssssssssssssss");
				}catch(Exception e){
					e.printStackTrace();
				}
				// Posted even when constructing the service threw, so the success toast appears in
				// both cases.
				handler.post(callBack);
			}
		};
		thread.start();
	}

}
