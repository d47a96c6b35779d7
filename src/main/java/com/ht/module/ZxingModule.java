/*
 * Gives the script two QR code features. jsmethod_showZxing launches MipcaActivityCapture with
 * request code 1, and onActivityResult sends its result extra back through the saved module
 * context. jsmethod_createZxing encodes a message into a 200 by 200 black and white bitmap, writes
 * it as a JPEG into the app's folder on the SD card and returns the path. Both replies are JSON
 * objects with data and with success set to 1.
 */
package com.ht.module;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.example.qr_codescan.MipcaActivityCapture;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.annotation.UzJavascriptMethod;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 扫码模块
 */
public class ZxingModule extends UZModule {

	private MipcaActivityCapture mipcaActivityCapture;

	/**
	 * Holds only the context of the latest showZxing call, and onActivityResult replies to that
	 * one.
	 */
	private UZModuleContext moduleContext;

	public ZxingModule(UZWebView webView) {
		super(webView);
	}
	

	@UzJavascriptMethod
	public void jsmethod_showZxing(UZModuleContext moduleContext) {
		this.moduleContext = moduleContext;
		Intent intent = new Intent(getContext(), MipcaActivityCapture.class);
		// Request code 1 is the only code onActivityResult handles.
		startActivityForResult(intent, 1);
	}
	@UzJavascriptMethod
	public void jsmethod_createZxing(UZModuleContext moduleContext) {
		Bitmap bitmap = generateQRCode(moduleContext.optString("msg"));
		// The path comes back empty when picName leads outside the folder or writing fails, and
		// that empty value is still sent with success 1.
		String returnPath = savePicToSdcard(moduleContext, bitmap);
		try {
			JSONObject sendJson = new JSONObject();
			sendJson.put("data", returnPath);
			sendJson.put("success", "1");
			moduleContext.success(sendJson, false);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1:
			// When no intent comes back, no reply is sent.
			if (data != null) {
				String result = data.getStringExtra("result");
				try {
					JSONObject sendJson = new JSONObject();
					sendJson.put("data", result);
					sendJson.put("success", "1");
					moduleContext.success(sendJson, false);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

	}

	@Override
	protected void onClean() {
		if (mipcaActivityCapture != null) {
			mipcaActivityCapture = null;
		}

	}
	
	/**
	 * 把二维码转换成位图
	 */
	private Bitmap bitMatrix2Bitmap(BitMatrix matrix) {
		int w = matrix.getWidth();
		int h = matrix.getHeight();
		int[] rawData = new int[w * h];
		for (int i = 0; i < w; i++) {
			for (int j = 0; j < h; j++) {
				int color = Color.WHITE;
				if (matrix.get(i, j)) {
					color = Color.BLACK;
				}
				// Pixels are stored row by row, so module (i, j) goes to i + j*w; with w = 200,
				// (3, 2) lands at index 403.
				rawData[i + (j * w)] = color;
			}
		}
		// RGB_565 has no alpha channel, which is enough for pure black and white.
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
		bitmap.setPixels(rawData, 0, w, 0, 0, w, h);
		return bitmap;
	}

	/**
	 * 根据内容生成二维码，并返回一个位图
	 */
	private Bitmap generateQRCode(String content) {
		Bitmap bitmap = null;
		try {
			QRCodeWriter writer = new QRCodeWriter();
			BitMatrix matrix;
			// Requested at 200 by 200 pixels; if encoding throws WriterException, the method
			// returns null.
			matrix = writer.encode(content, BarcodeFormat.QR_CODE, 200, 200);
			bitmap = bitMatrix2Bitmap(matrix);
		} catch (WriterException e) {
			e.printStackTrace();

		}
		return bitmap;
	}
	/**
	 * 
	 * @param moduleContext
	 * @param bitmap
	 * @return 保存到sdcard的路径
	 */
	@SuppressLint("SdCardPath")
	public String savePicToSdcard(UZModuleContext moduleContext, Bitmap bitmap) {
		String path = "/sdcard/" + moduleContext.getContext().getPackageName()
				+ "/";
		String picName = moduleContext.optString("picName");
		String newPath = path + picName;
		File appDir = new File(path);// 存储图片的文件夹
		if (!appDir.exists()) {
			// mkdir creates only the last folder level, so it succeeds only when /sdcard itself
			// exists.
			appDir.mkdir();
		}
		if (bitmap != null) {
			newPath = path + picName;
			File file = new File(newPath);
			try {
				// Canonical paths resolve names such as ../x.jpg, so a picName that points outside
				// the folder returns an empty path and nothing is written.
				if (!file.getCanonicalPath().startsWith(appDir.getCanonicalPath() + File.separator)) {
					return "";
				}
				FileOutputStream fos = new FileOutputStream(file);
				// Saved as JPEG at quality 100 under whatever picName was given.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				fos.flush();
				fos.close();
			} catch (IOException e) {
				// A failed open or write returns an empty path instead of throwing.
				newPath = "";
			}
		}
		return newPath;
	}
}
