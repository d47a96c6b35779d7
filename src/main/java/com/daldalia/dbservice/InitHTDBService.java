/*
 * Ensures the SQLite file HTCTdb exists in the app's databases directory, copying it from
 * assets/db/HTCTdb the first time. initDb records the file path and its parent directory, then
 * opens and immediately closes the database on a background thread. When that work finishes, it
 * posts a callback with an empty body to the main looper. openDatabase reads the fields that only
 * initDb sets, so initDb must run first.
 */
package com.daldalia.dbservice;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 数据库的初始化
 */
public class InitHTDBService {
	/**
	 *  数据库对象
	 */
	SQLiteDatabase database;
	/** 数据库文件的路径 */
	String filePath = null;
	/** 数据库文件路径的字符串 */
	String pathStr = null;

	public void initDb(Context context) {
		filePath = context.getDatabasePath("HTCTdb").getPath();
		pathStr = context.getDatabasePath("HTCTdb").getParent();
		Handler handler = new Handler(context.getMainLooper());
		Runnable callBack = new Runnable() {
			@Override
			@SuppressLint("ShowToast")
			public void run() {
			}
		};
		Thread thread = new Thread() {
			@Override
			public void run() {
				try {
					// 只为复制和检查数据库，打开的连接随即关闭
					SQLiteDatabase opened = openDatabase(context);
					if (opened != null) {
						opened.close();
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				handler.post(callBack);
			}
		};
		thread.start();
	}
	/**
	 * 打开数据库连接
	 * 
	 */
	@SuppressLint("ShowToast")
	public SQLiteDatabase openDatabase(Context context) {
		SQLiteDatabase database = null;
		Log.d("filePath:", pathStr);
		File jhPath = new File(filePath);
		// 查看数据库文件是否存在
		if (jhPath.exists()) {
			// 存在则直接返回打开的数据库
			database = SQLiteDatabase.openOrCreateDatabase(jhPath, null);
		} else { // 不存在先创建文件夹
			File path = new File(pathStr);
			// mkdir creates only the last directory level and also returns false when the
			// directory already exists. Either outcome is only logged, and the copy is attempted
			// anyway.
			if (path.mkdir()) {
				Log.d("创建成功:", filePath);
			} else {
				Log.d("创建失败:", filePath);
			}
			// 将assets中的数据库文件复制到/data/data/包名/databases/
			try {
				InputStream is = context.getAssets().open("db/HTCTdb");
				FileOutputStream fos = new FileOutputStream(filePath);
				byte[] buffer = new byte[1024];
				int count = 0;
				while ((count = is.read(buffer)) > 0) {
					fos.write(buffer, 0, count);
				}
				fos.flush();
				fos.close();
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
				// Removes a partly written file so a later call copies again instead of opening a
				// truncated database.
				jhPath.delete();// 复制失败时删掉不完整的文件
				return database;
			}
			// 复制完成后继续打开
			database = openDatabase(context);
		}
		return database;
	}
}
