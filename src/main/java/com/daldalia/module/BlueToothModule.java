/*
 * Exposes JavaScript-callable methods that let the page prepare a local database, open a
 * device-connection screen, start or stop a measurement, and get results back. The init call
 * creates tables, registers this instance with the GetterTools singleton and runs
 * BlueToothUtil.compare. The find methods save the call's context and start ConnectActivity with a
 * "type" extra. Measure and disconnect calls go through GetterTools' blood-pressure service tools
 * for both device kinds. sendResult replies through the saved context, so a find call must come
 * first.
 */
package com.daldalia.module;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.daldalia.connect.ConnectActivity;
import com.daldalia.tools.DBHelp;
import com.daldalia.tools.GetterTools;
import com.daldalia.utils.BlueToothUtil;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.annotation.UzJavascriptMethod;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONObject;

public class BlueToothModule extends UZModule {
	/**
	 * Set only by the find methods; sendResult reads it, so it is null until one of them has run.
	 */
	private UZModuleContext moduleContext;

	public BlueToothModule(UZWebView webView) {
		super(webView);
	}

	@SuppressLint("SdCardPath")
	@UzJavascriptMethod
	public void jsmethod_initBlueToothDb(UZModuleContext moduleContext) {
		DBHelp.creatTable(moduleContext.getContext());
		// Lets other code that goes through GetterTools reach this instance and call sendResult.
		GetterTools.getInstance().setBlueToothModule(this);
		BlueToothUtil util = new BlueToothUtil(moduleContext.getContext());
		util.compare();
	}

	@UzJavascriptMethod
	public void jsmethod_findBloodPressureMonitor(UZModuleContext moduleContext) {
		this.moduleContext = moduleContext;
		Intent intent = new Intent(moduleContext.getContext(),ConnectActivity.class);
		// The "type" extra tells ConnectActivity which device to look for: 1 here, 2 in
		// jsmethod_findGlucoseMeter.
		intent.putExtra("type",1);
		startActivity(intent);
	}

	@UzJavascriptMethod
	public void jsmethod_startMeasureBloodPressure(UZModuleContext moduleContext) {
		GetterTools.getInstance().getBloodPressureServiceTools().sendMess("A0A0A0A0A0A0A0");
	}

	@UzJavascriptMethod
	public void jsmethod_disConnectBloodPressureMonitor(UZModuleContext moduleContext) {
		GetterTools.getInstance().getBloodPressureServiceTools().disConnect();
	}

	@UzJavascriptMethod
	public void jsmethod_findGlucoseMeter(UZModuleContext moduleContext) {
		this.moduleContext = moduleContext;
		Intent intent = new Intent(moduleContext.getContext(),ConnectActivity.class);
		intent.putExtra("type",2);
		startActivity(intent);
	}

	@UzJavascriptMethod
	public void jsmethod_startMeasureGlucoseMeter(UZModuleContext moduleContext) {
		// Same call and command string as jsmethod_startMeasureBloodPressure.
		GetterTools.getInstance().getBloodPressureServiceTools().sendMess("A0A0A0A0A0A0A0");
	}

	@UzJavascriptMethod
	public void jsmethod_disConnectGlucoseMeter(UZModuleContext moduleContext) {
		GetterTools.getInstance().getBloodPressureServiceTools().disConnect();
	}

	//发送结果到页面
	public void sendResult(final JsonObject result){
		((Activity) moduleContext.getContext()).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The result is sent as a JSON string under "data", with success set to 1; passing
				// false keeps the page callback registered so later results can reach it, and any
				// exception is dropped.
				try {
					JSONObject object = new JSONObject();
					object.put("data",result.toString());
					object.put("success",1);
					moduleContext.success(object,false);
				}catch (Exception e){
				}
			}
		});
	}

}
