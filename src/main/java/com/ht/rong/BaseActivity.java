/*
 * Abstract base for chat screens: on creation it registers with the shared receive listener, and
 * subclasses implement the callbacks through which RongGetHistoryMessage and RongSendMessage
 * deliver history, send results and picked pictures. showPic downloads an image on a worker thread
 * into a static field, then posts back to a handler on the calling thread, which scales the image
 * and shows it in a dialog. For camera capture, getTempUri must run before the result arrives,
 * because the path it records in tempFilePath is what onActivityResult hands to getPic.
 */
package com.ht.rong;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import com.dorrobex.haitao.addressbook.HTShowAdvertDialog;
import com.ht.rong.utils.RongUtils;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public abstract class BaseActivity extends Activity {
	public abstract void setPicAndName(String name, Bitmap bitmap,String roleId);
	/**
	 * type is 1 for the latest messages and 2 for an older page, as RongGetHistoryMessage passes
	 * it.
	 */
	public abstract void setHistoryMessageList(int type,List<Message> messageList);
	public abstract void sendTextMessageCallBack(String messageTag,Boolean isSuccess,Message message,RongIMClient.ErrorCode error);
	/**
	 * RongSendMessage passes state 0 with progress 0 on failure, and state 1 with progress 100 on
	 * each progress event and on success.
	 */
	public abstract void sendImageCallBack(final String messageTag, int state, int progress, Message message, RongIMClient.ErrorCode error);
	public abstract void sendVoiceCallBack(String messageTag, Boolean isSuccess, Message message, RongIMClient.ErrorCode error);
	public abstract void getPic(ArrayList<String> imgArray);
	/**主线程handler**/
	public Handler myHandler ;
	/**
	 * 显示图片dialog
	 */
	private static HTShowAdvertDialog progDlg ;
	
	
	/**
	 * 从网络读取图片
	 */
	private static Bitmap bitmap = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		RongUtils.receiveListener.setChatActivity(this);
	}
	
	public void showPic(final String picUrl) {
		try {
			// Cleared first, so a failed download leaves it null and the callback shows no dialog
			// instead of an earlier picture.
			bitmap = null;
			
			// Bound to the calling thread's looper, so callBack, which builds the dialog, runs
			// there and not on the download thread.
			final Handler handler = new Handler();
			final Runnable callBack = new Runnable() {
				
				@Override
				public void run() {
					if(bitmap != null){
						Matrix m = new Matrix();
				        // Fits the image into a 2000x2000 box keeping its aspect ratio: 1000x500
				        // doubles to 2000x1000, and 4000x3000 halves to 2000x1500.
				        m.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), new RectF(0, 0, 2000, 2000), Matrix.ScaleToFit.CENTER);
				        Bitmap bmpThumb = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),bitmap.getHeight(), m, true);
				        
						progDlg = new HTShowAdvertDialog(BaseActivity.this, bmpThumb);
						progDlg.setCanceledOnTouchOutside(true);
						if(!progDlg.isShowing()){
							progDlg.show();
						}
					}
				}
			};

			Thread thread = new Thread(){
				public void run() {
					try {
						URL myFileUrl = new URL(picUrl);
						HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
						conn.setConnectTimeout(6000);
						conn.setDoInput(true);
						conn.setUseCaches(false);
						InputStream is = conn.getInputStream();
						bitmap = BitmapFactory.decodeStream(is);
						is.close();
						
					} catch (Exception e) {
						
					}
					// Posted whether or not the download succeeded; the null check in callBack
					// decides.
					handler.post(callBack);
				}
			};
			
			thread.start();

		} catch (Exception e) {
			
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		try {
			switch (requestCode) {
			case 1987:
				// A null intent or missing extras throws here, and the catch below only prints it.
				ArrayList<String> imgState = intent.getExtras().getStringArrayList("RESULT_PICS_ARRAY");
				getPic(imgState);
				break;
			case 1988://相机
				// tempFilePath is set only by createTempFile, so a camera result before
				// getTempUri, or after a failed file creation, is ignored.
				if (resultCode == RESULT_OK&&tempFilePath!=null) {
					ArrayList<String> imgArray = new ArrayList<String>();
					imgArray.add(tempFilePath);
					getPic(imgArray);
				}
				break;
			default:
				break;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	String tempFilePath=null;
	public Uri getTempUri(){
		File tempFile = createTempFile();
		return tempFile == null ? null : Uri.fromFile(tempFile);
	}
	/** 判断是否安装了SD卡 */
	private boolean isSDCARDMounted() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}
	
	/** 生成一个用于拍照的临时存储文件，以UUID为文件名 */
	@SuppressLint("DefaultLocale")
	private File createTempFile() {
		File tempFile = null;
		if (isSDCARDMounted()) {
			try {
				tempFile = new File(Environment.getExternalStorageDirectory(), "htRongChat");
				if (!tempFile.exists()) {
					tempFile.mkdir();
				}
				// Reset before the file is created, so after an IOException it stays null while
				// the unconfirmed png File is still returned.
				tempFilePath = null;
				String uuid = UUID.randomUUID().toString().replaceAll("-", "").toLowerCase();
				tempFile = new File(Environment.getExternalStorageDirectory()+ "/htRongChat/"+ uuid+ ".png");
				tempFile.createNewFile();
				tempFilePath = tempFile.getAbsolutePath();
			} catch (IOException e) {
				e.printStackTrace();
				Log.i("gino","文件建立出错");
			}
		} 
		return tempFile;
	}
	

}
