/*
 * Sends text, image and web-page messages to WeChat through its open SDK for a JS module, and
 * reports failures back through the module's callback. setUzModule must run first: it stores the
 * module and its context, and creates and registers the IWXAPI that every share method and
 * sendResult use. Image and web shares load the picture with Glide on a new thread, then build and
 * send the request on the UI thread of the context's Activity. Each request gets a transaction id
 * kept in a shared set, so sent() can match WeChat's answers to these requests.
 */
package com.ht.icbc.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bumptech.glide.Glide;
import com.dorrobex.haitao.weixinshare.Util;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

public class ShareUtil {

	/**
	 * Created on the first getShareUtil call and then shared, including by the failure paths of
	 * the share threads.
	 */
	private static ShareUtil shareUtil;
	/**
	 * 微信接口
	 */
	private  IWXAPI api ;
	public UZModule uzModule;
	/**
	 * Null until setUzModule runs; its getContext supplies the Android context, and its success
	 * delivers results to the JS side.
	 */
	private UZModuleContext  moduleContext;
	/**
	 * Transactions of the requests sent from here, so that WeChat's answers come back here.
	 */
	private final Set<String> transactions = new HashSet<String>();
	
	public static ShareUtil getShareUtil(){
		if(shareUtil == null){
			shareUtil = new ShareUtil();
		}
		return shareUtil;
	}
	 /**
	   * 构造事务ID
	   * @param type
	   * @return
	   */
	  private String buildTransaction(String type){
	    // The id is the type prefix followed by the millisecond clock, so type "img" at 1234 ms
	    // gives "img1234"; two ids of one type within the same millisecond are equal and are
	    // stored once.
	    String transaction = (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	    transactions.add(transaction);
	    return transaction;
	  }

	  /**
	   * Whether the request of that transaction was sent from here.
	   */
	  public boolean sent(String transaction) {
		  // True only for ids built by buildTransaction on this instance.
		  return transactions.contains(transaction);
	  }
	 /**
	   * 每个UZModule都有一个对应的UZModuleContext对象，负责管理JS调用和回调
	   */
	  public void setUzModule(UZModule uzModule,final UZModuleContext moduleContext){
		  this.uzModule = uzModule;
		  this.moduleContext = moduleContext;
		  // The app id comes from the "ICBCConfig" feature; true asks the SDK to check the app
		  // signature, and each call replaces the previous api.
		  api = WXAPIFactory.createWXAPI(this.moduleContext.getContext(), uzModule.getFeatureValue("ICBCConfig", "wx_appid"), true);
		  api.registerApp(uzModule.getFeatureValue("ICBCConfig", "wx_appid"));
	  } 

	  public void shareText(String text,String type){
		  // 初始化一个WXTextObject对象
		    WXTextObject textObj = new WXTextObject();
		    textObj.text = text;

		    // 用WXTextObject对象初始化一个WXMediaMessage对象
		    WXMediaMessage msg = new WXMediaMessage();
		    msg.mediaObject = textObj;
		    // 发送文本类型的消息时，title字段不起作用
		    msg.description = text;

		    // 构造一个Req
		    SendMessageToWX.Req req = new SendMessageToWX.Req();
		    req.transaction = buildTransaction("text"); // transaction字段用于唯一标识一个请求
		    req.message = msg;
		    // "1" picks a chat session, "0" the timeline, and any other value favourites; a null
		    // type throws NullPointerException. sharePic and shareWeb map type the same way.
		    if(type.equals("1")){
		    	req.scene = SendMessageToWX.Req.WXSceneSession;
		    }else if(type.equals("0")) {
		    	req.scene = SendMessageToWX.Req.WXSceneTimeline;
		    }else {
		    	req.scene = SendMessageToWX.Req.WXSceneFavorite;
		    }
		    // 调用api接口发送数据到微信
		    api.sendReq(req);
	  }
	  public void sharePic(final String imgUrl,
			  final String type){
		 new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// The Glide future blocks this background thread until the bitmap is decoded
					// at 500x500; a load failure throws and ends in the catch below.
					final Bitmap resource = Glide.with(moduleContext.getContext()).load(imgUrl).asBitmap().into(500, 500).get();
					// The 100x100 thumbnail also goes through compressImage, which keeps its JPEG
					// near 100 KB at most.
					final Bitmap thumbBit = compressImage(Bitmap.createScaledBitmap(resource, 100, 100, true));
					((Activity)moduleContext.getContext()).runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// This runs later on the UI thread, so exceptions here are not caught
							// by the surrounding try.
							WXImageObject imgObj = new WXImageObject(resource);

							WXMediaMessage mediaMes = new WXMediaMessage();
							mediaMes.mediaObject = imgObj;

							mediaMes.thumbData = Util.bmpToByteArray(thumbBit, true);

							SendMessageToWX.Req req = new SendMessageToWX.Req();
							req.transaction = buildTransaction("img");
							req.message = mediaMes;
							if(type.equals("1")){
								req.scene = SendMessageToWX.Req.WXSceneSession;
							}else if(type.equals("0")) {
								req.scene = SendMessageToWX.Req.WXSceneTimeline;
							}else {
								req.scene = SendMessageToWX.Req.WXSceneFavorite;
							}
							api.sendReq(req);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					// A failed load, or a context that is not an Activity (ClassCastException),
					// reports status "-2" through the singleton's module context.
					ShareUtil.getShareUtil().sendResult("-2");
				}
				
			}
		}).start();
		
	  }
	  public void shareWeb(final String imgUrl,
			  final String webUrl,
			  final String webTitle,
			  final String webDescription,
			  final String type){
		
		 new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					 final Bitmap resource = Glide.with(moduleContext.getContext()).load(imgUrl).asBitmap().into(500, 500).get();
					((Activity)moduleContext.getContext()).runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Unlike sharePic, this thumbnail is only scaled, not run through
							// compressImage.
							Bitmap thumbBit = Bitmap.createScaledBitmap(resource, 100, 100, true);

							WXWebpageObject obj = new WXWebpageObject();
							obj.webpageUrl = webUrl;
							WXMediaMessage media = new WXMediaMessage(obj);
							media.title = webTitle;
							media.description = webDescription;
							media.thumbData = Util.bmpToByteArray(thumbBit, true);

							SendMessageToWX.Req req = new SendMessageToWX.Req();
							req.transaction = buildTransaction("webPage");
							req.message = media;
							if(type.equals("1")){
								req.scene = SendMessageToWX.Req.WXSceneSession;
							}else if(type.equals("0")) {
								req.scene = SendMessageToWX.Req.WXSceneTimeline;
							}else {
								req.scene = SendMessageToWX.Req.WXSceneFavorite;
							}
							api.sendReq(req);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					ShareUtil.getShareUtil().sendResult("-2");
				}
				
			}
		}).start();
		
	  }
	  /**
	   * Encodes at JPEG quality 100, then re-encodes at 100, 90, 80 and so on while the output is
	   * over 100 KB, and decodes the final bytes back into a new Bitmap.
	   */
	  public Bitmap compressImage(Bitmap image) {  
		  
	        ByteArrayOutputStream baos = new ByteArrayOutputStream();  
	        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);//质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中  
	        int options = 100;  
	        // Integer division means 102400 bytes gives 100 and stops the loop, while 103424 bytes
	        // gives 101 and compresses again.
	        while ( baos.toByteArray().length / 1024>100) {   //循环判断如果压缩后图片是否大于100kb,大于继续压缩         
	        	baos.reset();//重置baos即清空baos  
	        	image.compress(Bitmap.CompressFormat.JPEG, options, baos);//这里压缩options%，把压缩后的数据存放到baos中  
	        	options -= 10;//每次都减少10  
	        }  
	        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());//把压缩后的数据baos存放到ByteArrayInputStream中  
	        Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);//把ByteArrayInputStream数据生成图片  
	        return bitmap;  
	    }  
	  /**
	   * Sends {"data":"{\"status\":\"-2\"}","success":"1"} for status "-2", with the status object
	   * nested as a string; JSON errors are ignored.
	   */
	  public void sendResult(String status) {
			try {
				JSONObject obj = new JSONObject();
				obj.put("status", status);
				JSONObject sendObj = new JSONObject();
				sendObj.put("data", obj.toString());
				sendObj.put("success", "1");
				moduleContext.success(sendObj, false);
			} catch (Exception e) {

			}
		}
}
