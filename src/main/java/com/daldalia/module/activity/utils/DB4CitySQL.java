/*
 * Downloads region data over HTTP on a worker thread and stores its "data" array in a local
 * "search" table through HaiTaoDBService. readDB opens that service on another worker thread and
 * shows a toast on the main thread afterwards. Both threads create dbService on first use, and the
 * instance keeps the last response body in returnStr.
 */
package com.daldalia.module.activity.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class DB4CitySQL {
	private HaiTaoDBService dbService;
	private String returnStr;

	/**
	 * Only opens the database service through readDB; no query runs here.
	 */
	public void searchAll(UZModuleContext moduleContext) {
		readDB(moduleContext.getContext());
	}
	
	public void startDB4City(final String url,final UZModuleContext moduleContext){
		// Posts go to the main looper, so callbacks can touch the UI.
		final Handler handler = new Handler(moduleContext.getContext().getMainLooper());
		// Posted after every download attempt; its body is empty.
		final Runnable callBack = new Runnable() {
			@SuppressLint("ShowToast")
			public void run() {
			}
		};
		
		Thread thread = new Thread() {
			public void run() {
				try {
					HttpClient httpClient = new DefaultHttpClient();
					HttpGet httpGet = new HttpGet(url);
					HttpResponse httpResponse = httpClient.execute(httpGet);
					HttpEntity httpEntity = httpResponse.getEntity();

					int statusCode = httpResponse.getStatusLine().getStatusCode();

					// 获取响应结果
					if (statusCode == 200) {
						String content = EntityUtils.toString(httpEntity);
						returnStr = content;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Posted whether or not the download succeeded.
				handler.post(callBack);
				// With no body yet (returnStr null) or one without a "data" array, this throws and
				// nothing is stored.
				try {
					JsonObject returnData = new Gson().fromJson(returnStr,
							JsonObject.class);
					JsonArray asJsonArray = returnData.get("data").getAsJsonArray();
					String string = asJsonArray.toString();
					// The table is created and filled only when this instance has no service yet;
					// later downloads are parsed but not stored.
					if (dbService==null) {
						dbService = new HaiTaoDBService(moduleContext.getContext());
						//可在这里初始化初级SQL数据
						dbService.createTable(moduleContext,"search",string);
						dbService.insert(moduleContext,string,"search");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		thread.start();
	}
	
	public void readDB(final Context context){
		final Handler handler = new Handler(context.getMainLooper());
		final Runnable callBack = new Runnable() {
			@SuppressLint("ShowToast")
			public void run() {
				try {
					Toast.makeText(context, "查询数据成功",
							Toast.LENGTH_LONG).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		// Opens the service off the main thread, then posts the toast whatever happened.
		Thread thread = new Thread() {
			public void run() {
				try {
					if (dbService==null) {
						dbService = new HaiTaoDBService(context);
					}
					Log.d("查找全部数据库", "sssssssssssssssssssssssssssssssssssss");
				} catch (Exception e) {
					e.printStackTrace();
				}
				handler.post(callBack);
			}
		};
		thread.start();
	}
	
}
