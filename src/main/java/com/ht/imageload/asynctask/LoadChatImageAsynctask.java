/*
 * AsyncTask that reads an image from a URI string in the background, scales it to fit a 400x400
 * box, and on the UI thread sets it on the ImageView found under convertView by tag. If no view
 * with that tag remains under convertView, the result is dropped.
 */
package com.ht.imageload.asynctask;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.ht.rong.BaseActivity;

public class LoadChatImageAsynctask extends AsyncTask<String, Integer, Bitmap> {

	
	private View convertView;
	private String tag ;
	
	private BaseActivity ac;
	
	public LoadChatImageAsynctask(String tag ,BaseActivity ac , View convertView){
		this.ac = ac;
		this.tag = tag;
		this.convertView = convertView;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		// params[0] is the URI string; any failure yields null.
		return getBitmapFromUri(ac,params[0]);
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		
			// A null result clears the ImageView's image.
			if(convertView.findViewWithTag(tag) != null){
				((ImageView)convertView.findViewWithTag(tag)).setImageBitmap(result);
			}
	
		
		super.onPostExecute(result);
	}
	/**
	 * 从uri中获取bitmap
	 * @param ac
	 * @param uri
	 * @return
	 */
	private Bitmap getBitmapFromUri(BaseActivity ac , String uri){
		try {
			Bitmap bmpSource = getBitmapFromUri(ac, Uri.parse(uri));
			Matrix m = new Matrix();
			// CENTER keeps the aspect ratio, so 800x600 scales by 0.5 to 400x300 and 200x100 grows
			// to 400x200.
			m.setRectToRect(new RectF(0, 0, bmpSource.getWidth(), bmpSource.getHeight()), new RectF(0, 0, 400, 400), Matrix.ScaleToFit.CENTER);
			Bitmap bitmap = Bitmap.createBitmap(bmpSource , 0 , 0 , bmpSource.getWidth(), bmpSource.getHeight(), m, true);
			return bitmap;
		} catch (Exception e) {
			return null;
		}
		
	}
	 /**
	   * 从uri中获取bitmap
	   * @param ac
	   * @param uri
	   * @return
	   */
	  private Bitmap getBitmapFromUri(BaseActivity ac,Uri uri){
		  try {  
			   
		        // 读取uri所在的图片   
		        Bitmap bitmap = MediaStore.Images.Media.getBitmap(ac.getContentResolver(), uri);   
		        return bitmap;  
		    } catch (Exception e) {  
		    	 e.printStackTrace();  
		    	        return null;  
		   } 
	  }

}
