/*
 * Copies a prebuilt SQLite file from the app's assets into the app database directory when it is
 * not there yet, off the main thread. initDb records the target file and directory, then starts a
 * thread that calls openDatabase and closes what it returns. openDatabase opens an existing file
 * directly; otherwise it copies the asset, posts a toast of the path to the main thread, and calls
 * itself again so the now-present file is opened. filePath and pathStr are set only by initDb, so
 * it must run before openDatabase.
 */
package com.daldalia.module.activity.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class InitHTDBService {

	
	String filePath = null; //完成数据库的路径
	SQLiteDatabase database;
	String pathStr = null; //数据库路径
	
	
	public void initDb(Context context){
		
		// getDatabasePath gives the full file path; getParent of the same path gives the directory
		// that must exist before copying.
		filePath = context.getDatabasePath("HTdb2").getPath();
		pathStr = context.getDatabasePath("HTdb2").getParent();
		
		final Handler handler = new Handler(context.getMainLooper());  
        // The callback body is empty, so posting it only hands control back to the main thread.
        final Runnable callBack = new Runnable() {  
            @SuppressLint("ShowToast")  
            @Override  
            public void run() {
            } 
            
        };
        Thread thread = new Thread() { 
            @Override  
            public void run() { 
                try { //在这里做耗时操作，完成以后通知handler
                	// 只为复制和检查数据库，打开的连接随即关闭
                	SQLiteDatabase opened = openDatabase(context);
                	if (opened != null) {
                		opened.close();
                	}
                } catch (Exception ex) { 
                    ex.printStackTrace();  
                }  
                //回到主线程执行回调
                handler.post(callBack);  
            }
        };   
        thread.start();  
		
	}
	
	@SuppressLint("ShowToast")
	public SQLiteDatabase openDatabase(Context context) {  
	    
	    SQLiteDatabase database = null;; 
	    
	    Log.d("filePath:",pathStr);
	    File jhPath=new File(filePath);    
		//查看数据库文件是否存在    
		if(jhPath.exists()){    
		    //存在则直接返回打开的数据库    
		    return SQLiteDatabase.openOrCreateDatabase(jhPath, null);   
		}else{    
		    //不存在先创建文件夹  
		    File path = new File(pathStr);    
		    // mkdir also returns false when the directory already exists, so the failure log does
		    // not mean the copy will fail.
		    if(path.mkdir()){    
		        Log.d("创建成功:",filePath);
		    }else {    
		    	Log.d("创建失败:",filePath);    
		    }
	    
		    try {  
				    //得到资源  
				    AssetManager am = context.getAssets();  
				    //得到数据库的输入流  
				    InputStream is = am.open("db/HTdb2");
				    //用输出流写到数据库目录下
				    FileOutputStream fos = new FileOutputStream(filePath);  
				    //创建byte数组  用于1KB写一次
				   
				    byte[] buffer = new byte[1024];  
				    int count = 0;  
				    // read returns -1 at end of stream, and only the count of bytes actually read
				    // is written each pass.
				    while((count = is.read(buffer)) > 0){  
				    	fos.write(buffer, 0, count);  
				    }  
				    // 复制在子线程进行，提示交给主线程
				    new Handler(context.getMainLooper()).post(new Runnable() {
				    	@Override
				    	public void run() {
				    		Toast.makeText(context, filePath, Toast.LENGTH_LONG).show();
				    	}
				    });
				    //最后关闭就可以了
				    fos.flush();
				    fos.close();  
				    is.close(); 
		    }catch (IOException e) {  
		    	e.printStackTrace();  
		    	jhPath.delete();// 复制失败时删掉不完整的文件
		    	// database is still null here, so a failed copy makes the method return null.
		    	return database;
		    }  
		    //数据库文件已从assets复制过来，再执行一次这个方法就可以返回数据库了  
		    return openDatabase(context);  
	}
	}
	
}
