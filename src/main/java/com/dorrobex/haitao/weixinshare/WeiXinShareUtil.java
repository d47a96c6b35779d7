/*
 * Shares text, web pages, images, music, video and saved images through the WeChat open SDK or a
 * share intent. Each send method shows one shared loading dialog on the calling thread, so it
 * belongs on the UI thread. It then builds and sends the request on a new worker thread and posts
 * a callback to the main looper that dismisses the dialog. The type string picks the target: "1" a
 * chat session, "0" the timeline, anything else favourites. Images come from a local file or an
 * HTTP download through getBitmap and are scaled into thumbnails. The QR-code path instead writes
 * a JPEG to external storage and launches a share activity.
 */
package com.dorrobex.haitao.weixinshare;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.util.TypedValue;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMusicObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.uzmap.pkg.uzcore.UZResourcesIDFinder;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class WeiXinShareUtil {

	private Context context;
	private IWXAPI api;
	/**
	 * Static, so all instances share it and each constructor call overwrites it for every
	 * instance.
	 */
	public static String app_id;
	/**
	 * Shared by all send methods: while a dialog is held here, a new call neither creates nor
	 * shows another, and five of the six callbacks reset it to null after dismissing so the next
	 * call gets a fresh one.
	 */
	private UILoadingDialog progDlg;
	/**
	 * Written by sendWebToWX, sendImgToWX and sendQrCodeToWX, each of which overwrites it before
	 * use.
	 */
	private Bitmap bitmap;
	private Bitmap musicBit;
	private Bitmap videoBit;

	public WeiXinShareUtil(String appId, Context context) {
		app_id = appId;
		this.context = context;
		api = WXAPIFactory.createWXAPI(context, app_id, true);
		// Registered once with the app id here; this same api object sends every request below.
		api.registerApp(app_id);
	}

	public void sendMessageToWX(final String msg, final String type) {
		if (progDlg == null) {
			progDlg = new UILoadingDialog(context, "正在加载,请稍后");
			progDlg.show();
		}

		// Bound to the main looper so the callback that touches the dialog runs on the UI thread
		// rather than on the worker.
		final Handler handler = new Handler(context.getMainLooper());
		final Runnable callBack = new Runnable() {
			@SuppressLint("ShowToast")
			@Override
			public void run() {
				// 这里处理消息接收方的发送完毕(譬如UI操作或者数据库操作)
				if (progDlg != null) {
					progDlg.dismiss();
				}
			}
		};

		// Building the message and calling sendReq happen off the calling thread; the dismiss
		// callback is posted only after sendReq returns.
		Thread thread = new Thread() {
			@Override
			public void run() {
				// 初始化一个WXTextObject对象，填写分享的文本内容
				WXTextObject weixinObject = new WXTextObject();
				weixinObject.text = msg;
				// 用WXTextObject对象初始化一个WXMediaMessage对象
				WXMediaMessage weixinMessage = new WXMediaMessage();
				weixinMessage.mediaObject = weixinObject;
				weixinMessage.description = weixinObject.text;
				if (type.equals("1")) {
					// 构造一个Req
					SendMessageToWX.Req req = new SendMessageToWX.Req();
					req.transaction = buildTransaction("text"); // transaction字段用于唯一标识一个请求
					req.message = weixinMessage;
					req.scene = SendMessageToWX.Req.WXSceneSession;
					// 调用api接口发送数据到微信
					api.sendReq(req);
				} else if (type.equals("0")) {
					// 构造一个Req
					SendMessageToWX.Req req = new SendMessageToWX.Req();
					req.transaction = buildTransaction("text");
					req.message = weixinMessage;
					req.scene = SendMessageToWX.Req.WXSceneTimeline;
					api.sendReq(req);
				} else {
					// 构造一个Req
					SendMessageToWX.Req req = new SendMessageToWX.Req();
					req.transaction = buildTransaction("text"); // transaction字段用于唯一标识一个请求
					req.message = weixinMessage;
					req.scene = SendMessageToWX.Req.WXSceneFavorite;
					// 调用api接口发送数据到微信
					api.sendReq(req);
				}
				handler.post(callBack);
			}
		};
		thread.start();
	}

	/**
	 * bMapPath is a local file used for the link thumbnail, while url, urlTitle and urlMsg fill
	 * the shared link card.
	 */
	public void sendWebToWX(final String url, final String type,
			final String urlTitle, final String urlMsg,final String bMapPath) {
		// Decoded synchronously on the calling thread from a file path, not a URL, before the
		// worker starts; decodeFile gives null for a missing or unreadable file.
		bitmap = BitmapFactory.decodeFile(bMapPath);
		if (progDlg == null) {
			progDlg = new UILoadingDialog(context, "正在加载,请稍后");
			progDlg.show();
		}

		final Handler handler = new Handler(context.getMainLooper());
		final Runnable callBack = new Runnable() {
			@SuppressLint("ShowToast")
			@Override
			public void run() {
				// 这里处理消息接收方的发送完毕(譬如UI操作或者数据库操作)
				if (progDlg != null) {
					progDlg.dismiss();
					progDlg = null;
				}
			}
		};

		Thread thread = new Thread() {
			@Override
			public void run() {
				// Any exception here, including a null type reaching type.equals, is caught and
				// printed, so the dismiss callback below is still posted.
				try {
					// 初始化WXWebpageObject，填写url
					WXWebpageObject webPage = new WXWebpageObject();
					webPage.webpageUrl = url;
					// 用 WXWebpageObject 对象初始化一个 WXMediaMessage 对象
					WXMediaMessage msg = new WXMediaMessage(webPage);
					msg.title = urlTitle;
					msg.description = urlMsg;
					Bitmap bmp = bitmap;
					Bitmap thumbBmp = ImageUtil.zoomImage(bmp, 100, 100);
					msg.thumbData = Util.bmpToByteArray(thumbBmp, true);
					if (type.equals("1")) {
						// 构造一个Req
						SendMessageToWX.Req req = new SendMessageToWX.Req();
						req.transaction = buildTransaction("webPage"); // transaction字段用于唯一标识一个请求
						req.message = msg;
						req.scene = SendMessageToWX.Req.WXSceneSession;
						// 调用api接口发送数据到微信
						api.sendReq(req);
					} else if (type.equals("0")) {
						// 构造一个Req
						SendMessageToWX.Req req = new SendMessageToWX.Req();
						req.transaction = buildTransaction("webPage");
						req.message = msg;
						req.scene = SendMessageToWX.Req.WXSceneTimeline;
						api.sendReq(req);
					} else {
						// 构造一个Req
						SendMessageToWX.Req req = new SendMessageToWX.Req();
						req.transaction = buildTransaction("webPage"); // transaction字段用于唯一标识一个请求
						req.message = msg;
						req.scene = SendMessageToWX.Req.WXSceneFavorite;
						// 调用api接口发送数据到微信
						api.sendReq(req);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				handler.post(callBack);
			}
		};
		thread.start();
	}

	/**
	 * imgUrl is downloaded on the worker, and width and height give the thumbnail size in dp.
	 */
	public void sendImgToWX(final String imgUrl, final String type,final int width, final int height) {
		if (progDlg == null) {
			progDlg = new UILoadingDialog(context, "正在加载,请稍后");
			progDlg.show();
		}

		final Handler handler = new Handler(context.getMainLooper());
		final Runnable callBack = new Runnable() {
			@SuppressLint("ShowToast")
			@Override
			public void run() {
				// 这里处理消息接收方的发送完毕(譬如UI操作或者数据库操作)
				if (progDlg != null) {
					progDlg.dismiss();
					progDlg = null;
				}
			}
		};

		Thread thread = new Thread() {
			@Override
			public void run() {
				try {
					// getBitmap returns null on a non-200 response; createScaledBitmap below then
					// throws, the catch swallows it, nothing is sent, and the dialog is still
					// dismissed.
					bitmap = getBitmap(imgUrl);
					// 初始化一个WXImageObject对象
					WXImageObject imgObj = new WXImageObject(bitmap);
					// 初始化一个WXMediaMessage对象
					WXMediaMessage mediaMes = new WXMediaMessage();
					mediaMes.mediaObject = imgObj;
					// 设置缩略图
					Bitmap thumbBit = Bitmap.createScaledBitmap(bitmap, dip2px(context,width), dip2px(context,height), true);
					// The source is recycled only after both the image object and the scaled
					// thumbnail have been built from it.
					bitmap.recycle();
					mediaMes.thumbData = Util.bmpToByteArray(thumbBit, true);
					if (type.equals("1")) {
						// 构造一个Req
						SendMessageToWX.Req req = new SendMessageToWX.Req();
						req.transaction = buildTransaction("img"); // transaction字段用于唯一标识一个请求
						req.message = mediaMes;
						req.scene = SendMessageToWX.Req.WXSceneSession;
						// 调用api接口发送数据到微信
						api.sendReq(req);
					} else if (type.equals("0")) {
						// 构造一个Req
						SendMessageToWX.Req req = new SendMessageToWX.Req();
						req.transaction = buildTransaction("img");
						req.message = mediaMes;
						req.scene = SendMessageToWX.Req.WXSceneTimeline;
						api.sendReq(req);
					} else {
						// 构造一个Req
						SendMessageToWX.Req req = new SendMessageToWX.Req();
						req.transaction = buildTransaction("img"); // transaction字段用于唯一标识一个请求
						req.message = mediaMes;
						req.scene = SendMessageToWX.Req.WXSceneFavorite;
						// 调用api接口发送数据到微信
						api.sendReq(req);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				handler.post(callBack);
			}
		};
		thread.start();
	}

	public void sendMusicToWX(final String musicUrl, final String type,
			final String title, final String message, final String imgUrl) {
		if (progDlg == null) {
			progDlg = new UILoadingDialog(context, "正在加载,请稍后");
			progDlg.show();
		}

		final Handler handler = new Handler(context.getMainLooper());
		final Runnable callBack = new Runnable() {
			@SuppressLint("ShowToast")
			@Override
			public void run() {
				// 这里处理消息接收方的发送完毕(譬如UI操作或者数据库操作)
				if (progDlg != null) {
					progDlg.dismiss();
					progDlg = null;
				}
			}
		};

		Thread thread = new Thread() {
			@Override
			public void run() {
				try {
					// A null result from a non-200 response falls back to the app icon below; a
					// thrown IOException instead jumps to the catch, so nothing is shared.
					musicBit = getBitmap(imgUrl);
					WXMusicObject music = new WXMusicObject();
					music.musicUrl = musicUrl;
					WXMediaMessage msg = new WXMediaMessage();
					msg.mediaObject = music;
					msg.title = title;
					msg.description = message;
					Bitmap thumbBmp = null;
					if (musicBit != null) {
						// The thumbnail is a fixed 80 by 80 pixels, not converted from dp as in
						// sendImgToWX.
						thumbBmp = Bitmap.createScaledBitmap(musicBit, 80, 80,
								true);
					} else {
						// 图片加载失败时用应用图标作缩略图
						int iconId = UZResourcesIDFinder.getAppIcon();
						thumbBmp = Bitmap.createScaledBitmap(
								BitmapFactory.decodeResource(
										context.getResources(), iconId), 80,
								80, true);
					}
					// Only the downloaded bitmap is recycled, once the 80 px copy exists; the
					// decoded icon is not.
					if (musicBit != null) {
						musicBit.recycle();
					}
					msg.thumbData = Util.bmpToByteArray(thumbBmp, true);
					// "1" goes to a chat session, "0" to the timeline, any other to favourites.
					if (type.equals("1")) {
						// 构造一个Req
						SendMessageToWX.Req req = new SendMessageToWX.Req();
						req.transaction = buildTransaction("music"); // transaction字段用于唯一标识一个请求
						req.message = msg;
						req.scene = SendMessageToWX.Req.WXSceneSession;
						// 调用api接口发送数据到微信
						api.sendReq(req);
					} else if (type.equals("0")) {
						// 构造一个Req
						SendMessageToWX.Req req = new SendMessageToWX.Req();
						req.transaction = buildTransaction("music");
						req.message = msg;
						req.scene = SendMessageToWX.Req.WXSceneTimeline;
						api.sendReq(req);
					} else {
						// 构造一个Req
						SendMessageToWX.Req req = new SendMessageToWX.Req();
						req.transaction = buildTransaction("music"); // transaction字段用于唯一标识一个请求
						req.message = msg;
						req.scene = SendMessageToWX.Req.WXSceneFavorite;
						// 调用api接口发送数据到微信
						api.sendReq(req);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				handler.post(callBack);
			}
		};
		thread.start();
	}

	/**
	 * Mirrors sendMusicToWX but wraps a video URL in a WXVideoObject.
	 */
	public void sendVideoToWX(final String videoUrl, final String type,
			final String title, final String message, final String imgUrl) {
		if (progDlg == null) {
			progDlg = new UILoadingDialog(context, "正在加载,请稍后");
			progDlg.show();
		}

		final Handler handler = new Handler(context.getMainLooper());
		final Runnable callBack = new Runnable() {
			@SuppressLint("ShowToast")
			@Override
			public void run() {
				// 这里处理消息接收方的发送完毕(譬如UI操作或者数据库操作)
				if (progDlg != null) {
					progDlg.dismiss();
					progDlg = null;
				}
			}
		};

		Thread thread = new Thread() {
			@Override
			public void run() {
				try {
					// The thumbnail rules match sendMusicToWX: a null download uses the app icon,
					// and an exception skips the send.
					videoBit = getBitmap(imgUrl);
					WXVideoObject video = new WXVideoObject();
					video.videoUrl = videoUrl;
					WXMediaMessage msg = new WXMediaMessage(video);
					msg.title = title;
					msg.description = message;
					Bitmap thumbBmp = null;
					if (videoBit != null) {
						thumbBmp = Bitmap.createScaledBitmap(videoBit, 80, 80,
								true);
					} else {
						// 图片加载失败时用应用图标作缩略图
						int iconId = UZResourcesIDFinder.getAppIcon();
						thumbBmp = Bitmap.createScaledBitmap(
								BitmapFactory.decodeResource(
										context.getResources(), iconId), 80,
								80, true);
					}
					if (videoBit != null) {
						videoBit.recycle();
					}
					msg.thumbData = Util.bmpToByteArray(thumbBmp, true);
					// "1" goes to a chat session, "0" to the timeline, any other to favourites; the
					// transaction prefix is "music".
					if (type.equals("1")) {
						// 构造一个Req
						SendMessageToWX.Req req = new SendMessageToWX.Req();
						req.transaction = buildTransaction("music"); // transaction字段用于唯一标识一个请求
						req.message = msg;
						req.scene = SendMessageToWX.Req.WXSceneSession;
						// 调用api接口发送数据到微信
						api.sendReq(req);
					} else if (type.equals("0")) {
						// 构造一个Req
						SendMessageToWX.Req req = new SendMessageToWX.Req();
						req.transaction = buildTransaction("music");
						req.message = msg;
						req.scene = SendMessageToWX.Req.WXSceneTimeline;
						api.sendReq(req);
					} else {
						// 构造一个Req
						SendMessageToWX.Req req = new SendMessageToWX.Req();
						req.transaction = buildTransaction("music"); // transaction字段用于唯一标识一个请求
						req.message = msg;
						req.scene = SendMessageToWX.Req.WXSceneFavorite;
						// 调用api接口发送数据到微信
						api.sendReq(req);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				handler.post(callBack);
			}
		};
		thread.start();
	}

	/**
	 * Shares an image through an Android share intent aimed at a named activity, instead of
	 * through api.sendReq.
	 */
	public void sendQrCodeToWX(final String picUri) {
		if (progDlg == null) {
			progDlg = new UILoadingDialog(context, "正在加载,请稍后");
			progDlg.show();
		}

		final Handler handler = new Handler(context.getMainLooper());
		final Runnable callBack = new Runnable() {
			@SuppressLint("ShowToast")
			@Override
			public void run() {
				// 这里处理消息接收方的发送完毕(譬如UI操作或者数据库操作)
				if (progDlg != null) {
					progDlg.dismiss();
					progDlg = null;
				}
			}
		};

		Thread thread = new Thread() {
			@Override
			public void run() {
				// Cleared first, so a failed download shares no image of an earlier call.
				bitmap = null;
				try {
					bitmap = getBitmap(picUri);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (bitmap != null) {
					Intent shareIntent = new Intent();
					// The intent names the package and share activity explicitly and is then
					// launched wrapped in a chooser titled 分享图片.
					ComponentName comp = new ComponentName("com.tencent.mm",
							"com.tencent.mm.ui.tools.ShareImgUI");
					shareIntent.setComponent(comp);
					shareIntent.setAction(Intent.ACTION_SEND);
					// The image goes to a JPEG file first because EXTRA_STREAM carries a file Uri
					// rather than bitmap data; if saving fails the Uri is null and no activity
					// starts, but the callback below still dismisses the dialog.
					File savedFile = saveBitmap(bitmap);
					Uri uri = savedFile == null ? null : Uri.fromFile(savedFile);
					if (uri != null) {
						shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
						shareIntent.setType("image/jpeg");
						context.startActivity(Intent.createChooser(shareIntent,
								"分享图片"));
					}
				}
				handler.post(callBack);
			}
		};
		thread.start();
	}

	/**
	 * Builds the prefix followed by the current millisecond count, for example "img" then digits;
	 * a null type yields the digits alone, and two calls with the same prefix in the same
	 * millisecond produce equal ids.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	/**
	 * Only an HTTP 200 response is decoded, and any other code returns null; decodeStream also
	 * returns null for data it cannot decode. The 5000 ms limit covers connecting only, since no
	 * read timeout is set. A malformed URL or network failure surfaces as an IOException to the
	 * caller.
	 */
	public static Bitmap getBitmap(String path) throws IOException {
		URL url = new URL(path);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(5000);
		conn.setRequestMethod("GET");
		if (conn.getResponseCode() == 200) {
			InputStream inputStream = conn.getInputStream();
			Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
			return bitmap;
		}
		return null;
	}

	/**
	 * This is the same conversion as in UILoadingDialog: 80 dp at density 3 gives 240 px, and
	 * fractions are truncated.
	 */
	private int dip2px(Context context, float dpValue) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dpValue, context.getResources().getDisplayMetrics());
	}

	/**
	 * Writes the bitmap as a JPEG at quality 20 into initPath's directory, named by the current
	 * millisecond count plus ".jpg". It returns null if any IOException occurs, for instance when
	 * the directory could not be created.
	 */
	private File saveBitmap(Bitmap bitmap) {
		File f = null;
		try {
			String savePath = initPath();
			long dataTake = System.currentTimeMillis();
			String jpegName = savePath + "/" + dataTake + ".jpg";
			FileOutputStream fout = new FileOutputStream(jpegName);
			BufferedOutputStream bos = new BufferedOutputStream(fout);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 20, bos);
			bos.flush();
			bos.close();
			f = new File(jpegName);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return f;
	}

	/**
	 * Builds the PlayCamera path under the external storage root and creates it with mkdir when
	 * absent. mkdir makes only that last level, and if it fails the error shows up later when
	 * saveBitmap opens the file.
	 */
	private String initPath() {

		String savePath = "";
		if (savePath.equals("")) {
			savePath = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/" + "PlayCamera";
			File dir = new File(savePath);
			if (!dir.exists()) {
				dir.mkdir();
			}
		}
		return savePath;
	}
}
