/*
 * Adds an initAdvert method to the APICloud script bridge. It reads picUrl and goUrl, downloads
 * the picture on a background thread, then posts a callback to the calling thread's Handler. That
 * callback shows an HTShowAdvertDialog with the bitmap, the module context and goUrl. The download
 * thread and the callback share state only through static fields, and the dialog appears only when
 * the picture was decoded.
 */
package com.ht.apicloud.module;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

import com.dorrobex.haitao.addressbook.HTShowAdvertDialog;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.annotation.UzJavascriptMethod;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HTAdvertModule extends UZModule {
	/**
	 * These fields are static, so every instance and call shares them; the callback reads whatever
	 * the latest call stored.
	 */
	private static URL pictureUrl;
	private static Bitmap bitmap = null;
	private static Context context;
	private static HTShowAdvertDialog advertDialog;


	public HTAdvertModule(UZWebView webView) {
		super(webView);
	}
	
	@UzJavascriptMethod
	public void jsmethod_initAdvert(UZModuleContext moduleContext) {
		// Stored statically because the posted callback needs it to build the dialog after the
		// download.
		context = moduleContext.getContext();
		
		String goUrl = moduleContext.optString("goUrl");
		String picUrl = moduleContext.optString("picUrl");
		
		getHttpBitmap(picUrl, moduleContext, goUrl);
		
	}
	
	
    public static void getHttpBitmap(final String picUrl,
    		final UZModuleContext moduleContext,
    		final String goUrl) {
        try {

            // Reset before the download starts, so a failed download leaves null and the callback
            // shows nothing.
            bitmap = null;
            // Created on the calling thread, which must have a Looper; the callback later runs on
            // that same thread.
            final Handler handler = new Handler();  
            final Runnable callBack = new Runnable() {

    			@Override
    			public void run() {
    				// Null when the connection failed or the stream could not be decoded, since
    				// decodeStream returns null for undecodable data.
    				if(bitmap != null){
    					// A new dialog each call, for this call's picture, link and screen
    					if(advertDialog != null){
    						advertDialog.dismiss();
    					}
    					advertDialog = new HTShowAdvertDialog(context, bitmap, moduleContext, goUrl);
    					advertDialog.show();
    				 }
    			}
    		};
    		
            Thread thread = new Thread() {
				public void run() {
					try{
	                    pictureUrl = new URL(picUrl);
	                    HttpURLConnection conn = (HttpURLConnection) pictureUrl.openConnection();
	                    conn.setConnectTimeout(6000);
	                    conn.setDoInput(true);
	                    conn.setUseCaches(false);
	                    InputStream is = conn.getInputStream();
	                    bitmap = BitmapFactory.decodeStream(is);
	                    is.close();
					}catch(Exception e){

					}
					// Posted whether or not the download threw, so the null check in the callback
					// is what decides the outcome.
					handler.post(callBack);
				}
			};
			thread.start();
        } catch (Exception e) {
        }
    }

}
