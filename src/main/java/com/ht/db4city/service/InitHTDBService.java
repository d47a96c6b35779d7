/*
 * Copies a prebuilt SQLite file from the app assets into the app database directory the first time
 * it is needed, on a background thread. initDb must run first, because it sets filePath and
 * pathStr, which openDatabase reads. Its thread calls openDatabase, closes whatever connection
 * comes back and posts a callback to the main looper. openDatabase opens the file if it exists;
 * otherwise it copies the file and calls itself once more to open the copy.
 */
package com.ht.db4city.service;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 *  初始化海淘数据库
 */
public class InitHTDBService {

    String filePath = null;
    String pathStr = null;
	SQLiteDatabase database;

	public void initDb(final Context context) {
        // 初始化海淘数据库
        filePath = context.getDatabasePath("HTdb").getPath();
        pathStr = context.getDatabasePath("HTdb").getParent();

        final Handler handler = new Handler(context.getMainLooper());
		// The callback body is empty, so posting it has no visible effect.
		final Runnable callBack = new Runnable() {
			@SuppressLint("ShowToast")
			@Override
			public void run() {

			}
		};

		final Thread thread = new Thread() {
			
			@Override
			public void run() {


				try{
					// 只为复制和检查数据库，打开的连接随即关闭
					SQLiteDatabase opened = openDatabase(context);
					if (opened != null) {
						opened.close();
					}
				}catch(Exception ex){
					ex.printStackTrace();
				}
				handler.post(callBack);
			}
		};

		thread.start();
	}

    /**
     * 打开（初始化）当前应用的数据库，此方法根据 sqlite数据库 所在应用包名进行打开的。
     * @param context
     *            应用上下文
     * @return    一个 SQLiteDatabase 对象
     */
    @SuppressLint("ShowToast")
    public SQLiteDatabase openDatabase(Context context) {
        SQLiteDatabase database = null;

        Log.d("filePath:", pathStr);

        // filePath and pathStr are null unless initDb has run on this instance first.
        File jhPath = new File(filePath);
        //查看数据库文件是否存在
        if(jhPath.exists()){
            //存在则直接返回打开的数据库
            database = SQLiteDatabase.openOrCreateDatabase(jhPath, null);
        }else{
            //不存在先创建文件夹
            File path = new File(pathStr);
            // mkdir creates only the last directory level and returns false when it already
            // exists; the copy goes ahead either way.
            if (path.mkdir()) {
                Log.d("创建成功:", filePath);
            } else {
                Log.d("创建失败:", filePath);
            };
            InputStream is;
            try {
                is = context.getAssets().open("db/HTdb");
                FileOutputStream fos = new FileOutputStream(filePath);
                byte[] buffer = new byte[1024];
                int count = 0;
                // Copies in 1024-byte chunks until read returns no more data.
                while ((count = is.read(buffer)) > 0) {
                    fos.write(buffer, 0, count);
                }
                // 复制在子线程进行，提示交给主线程
                new Handler(context.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, filePath, Toast.LENGTH_LONG).show();
                    }
                });

                fos.flush();
                fos.close();
                is.close();
            }
            catch (IOException e) {
                e.printStackTrace();
                // On an IOException the partly written file is removed so the next call copies
                // again, and null is returned.
                jhPath.delete();// 复制失败时删掉不完整的文件
                return database;
            }

            //如果不存在则复制，然后返回数据库对象
            database = openDatabase(context);
        }

        // After a successful copy, this holds the connection from the recursive call, which finds
        // the new file and takes the open branch.
        return database;
    }
}
