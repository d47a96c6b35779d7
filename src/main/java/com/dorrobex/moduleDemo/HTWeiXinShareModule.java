/*
 * A script-callable module whose jsmethod_ methods share text, web pages, images, music, video or
 * QR codes to WeiXin. Every call stores its context in a static field. It then lazily builds one
 * WeiXinShareUtil, using the app id read from the "weixinShare" feature's "android_api_key", and
 * forwards that call's parameters to it. The static sendSuccess answers back through whichever
 * context was stored last. onClean drops both the util and the stored context.
 */
package com.dorrobex.moduleDemo;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;

import com.dorrobex.haitao.weixinshare.ImageUtil;
import com.dorrobex.haitao.weixinshare.WeiXinShareUtil;
import com.uzmap.pkg.uzcore.UZResourcesIDFinder;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONObject;

public class HTWeiXinShareModule extends UZModule {
	private WeiXinShareUtil weiXinShareUtil;
	private Bitmap sendWebBit;
	/**
	 * Static so that sendSuccess can reach it without an instance; each call overwrites it, so a
	 * status reported later goes to the most recent call, not necessarily the one that started the
	 * share.
	 */
	private static UZModuleContext moduleContext;
    public HTWeiXinShareModule(UZWebView webView) {
        super(webView);
    }

    /**
     * 分享文字到微信
     * @param moduleContext UZModuleContext
     */
    public void jsmethod_sendMessageToWX(UZModuleContext moduleContext) {
		this.moduleContext=moduleContext;
		// Created once with the first call's context; every later call reuses it and its app id.
		if (weiXinShareUtil == null) {
			weiXinShareUtil = new WeiXinShareUtil(getWXAPPID(),moduleContext.getContext());
		}
		weiXinShareUtil.sendMessageToWX(moduleContext.optString("message"), moduleContext.optString("sceneType"));
    }

    /**
     * 分享网页到微信
     * @param moduleContext UZModuleContext
     */
    public void jsmethod_sendWebToWX(UZModuleContext moduleContext) {
    	this.moduleContext = moduleContext;
		if (weiXinShareUtil == null) {
			weiXinShareUtil = new WeiXinShareUtil(getWXAPPID(),moduleContext.getContext());
			}
		// The image source chooses one of three paths. An http or https URL is downloaded on a
		// background thread, any other non-empty string is read as a local file, and an empty
		// value falls back to the app icon. Each path saves the bitmap under external storage
		// "/wxShare" and passes the saved path to sendWebToWX.
		final String imgStr=moduleContext.optString("headImgUrl");
		if (imgStr.startsWith("http://")|| imgStr.startsWith("https://")) {	
			final Handler handler = new Handler();
			// Posted back through handler, which belongs to the calling thread's looper, so the
			// save and share run there after the download finishes.
			final Runnable r = new Runnable() {
				@SuppressLint("ShowToast")
				@Override
				public void run() {				
					String path = ImageUtil.SavaImage(sendWebBit, Environment.getExternalStorageDirectory().getPath()+ "/wxShare");				
					weiXinShareUtil.sendWebToWX(moduleContext.optString("url"),
							moduleContext.optString("sceneType"),
							moduleContext.optString("title"),
							moduleContext.optString("message"), path);
					}
	          }; 
		       Thread thread =new Thread(){
		           @Override
		         public void run() {
		             // The bitmap goes through the shared sendWebBit field. It is assigned before
		             // the post, so the runnable reads the downloaded image.
		             sendWebBit = ImageUtil.returnBitMap(imgStr);
		             handler.post(r);
		             }
		          };
		          thread.start();
		}else if(imgStr!=null&&imgStr.length()!=0) {
			sendWebBit = BitmapFactory.decodeFile(imgStr);
			String path = ImageUtil.SavaImage(sendWebBit, Environment.getExternalStorageDirectory().getPath()+ "/wxShare");				
			weiXinShareUtil.sendWebToWX(moduleContext.optString("url"),
					moduleContext.optString("sceneType"),
					moduleContext.optString("title"),
					moduleContext.optString("message"), path);
		}else {
			// No image given, so the app launcher icon becomes the page thumbnail.
			int iconId = UZResourcesIDFinder.getAppIcon();
			sendWebBit = BitmapFactory.decodeResource(moduleContext.getContext().getResources(), iconId);
			String path = ImageUtil.SavaImage(sendWebBit, Environment.getExternalStorageDirectory().getPath()+ "/wxShare");				
			weiXinShareUtil.sendWebToWX(moduleContext.optString("url"),
					moduleContext.optString("sceneType"),
					moduleContext.optString("title"),
					moduleContext.optString("message"), path);
		}
    }

    /**
     * 分享图片到微信
     * @param moduleContext UZModuleContext
     */
    public void jsmethod_sendImgToWX(UZModuleContext moduleContext) {
    	this.moduleContext = moduleContext;
		if (weiXinShareUtil == null) {
			weiXinShareUtil = new WeiXinShareUtil(getWXAPPID(),moduleContext.getContext());
		}
		weiXinShareUtil.sendImgToWX(moduleContext.optString("imgUrl"), moduleContext.optString("sceneType"), moduleContext.optInt("imgSizeWide"), moduleContext.optInt("imgSizeHeight"));
    }
    
    /**
     * 分享音乐到微信
     * @param moduleContext UZModuleContext
     */
    public void jsmethod_sendMusicToWX(UZModuleContext moduleContext) {
    	this.moduleContext = moduleContext;
		if (weiXinShareUtil == null) {
			weiXinShareUtil = new WeiXinShareUtil(getWXAPPID(),moduleContext.getContext());
		}
		weiXinShareUtil.sendMusicToWX(moduleContext.optString("musicUrl"), moduleContext.optString("sceneType"),
									  moduleContext.optString("title"), moduleContext.optString("message"), moduleContext.optString("imgUrl"));
    }
    /**
     * 分享视频到微信
     * @param moduleContext UZModuleContext
     */
    public void jsmethod_sendVideoToWX(UZModuleContext moduleContext) {
    	this.moduleContext = moduleContext;
    	if (weiXinShareUtil == null) {
    		weiXinShareUtil = new WeiXinShareUtil(getWXAPPID(),moduleContext.getContext());
    	}
    	weiXinShareUtil.sendVideoToWX(moduleContext.optString("videoUrl"), moduleContext.optString("sceneType"),
    			moduleContext.optString("title"), moduleContext.optString("message"), moduleContext.optString("imgUrl"));
    }
    
    /**
     * 分享二维码到微信
     * @param moduleContext UZModuleContext
     */
    public void jsmethod_sendQrCodeToWX(UZModuleContext moduleContext) {
    	this.moduleContext = moduleContext;
		if (weiXinShareUtil == null) {
			weiXinShareUtil = new WeiXinShareUtil(getWXAPPID(),moduleContext.getContext());
		}
		// Only sceneType "1" goes through the QR-code path, which takes just the image URL; any
		// other value is shared as an ordinary image with its width and height.
		if (moduleContext.optString("sceneType").equals("1")) {
			weiXinShareUtil.sendQrCodeToWX(moduleContext.optString("imgUrl"));
		}else{
			weiXinShareUtil.sendImgToWX(moduleContext.optString("imgUrl"), moduleContext.optString("sceneType"), moduleContext.optInt("imgSizeWide"), moduleContext.optInt("imgSizeHeight"));
		}
    }
    
    @Override
    protected void onClean() {
    	// Runs when the module is cleaned up; the next jsmethod call builds a fresh util and
    	// stores a fresh context.
    	if (weiXinShareUtil != null) {
			weiXinShareUtil = null;
		}
    	if (moduleContext != null) {
    		moduleContext = null;
		}
    }
    
    /**
     * The result looks like {"data":"{\"status\":...}","success":"1"}, with data as a JSON string
     * rather than a nested object. If no context is stored, the exception is swallowed and nothing
     * is sent.
     */
    public static void sendSuccess(String status) {
		try {
			JSONObject data = new JSONObject();
			data.put("status", status);
			JSONObject result = new JSONObject();
			result.put("data", data.toString());
			result.put("success", "1");
			moduleContext.success(result,false);
		} catch (Exception e) {
		}
	}
	private String getWXAPPID() {
		return getFeatureValue("weixinShare", "android_api_key");
	}
}
