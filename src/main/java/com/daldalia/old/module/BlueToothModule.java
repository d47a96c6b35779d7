/*
 * Bridges JavaScript calls to Bluetooth work for three device kinds: for each kind, a find method
 * builds a service tools object and either starts a device search or asks to turn Bluetooth on,
 * and separate methods start a measurement or disconnect. The tools objects and the most recent
 * module context are held in static fields, so ConnectActivity can reach them through the static
 * getters. For each kind, the find call must run before the start and disconnect calls, because
 * the field stays null until then and again after onClean.
 */
package com.daldalia.old.module;

import android.annotation.SuppressLint;

import com.daldalia.old.service.BloodPressureServiceTools;
import com.daldalia.old.service.EarTemperatureServiceTools;
import com.daldalia.old.service.GlucoseMeterServiceTools;
import com.daldalia.old.tools.DBHelp;
import com.daldalia.old.utils.CompareOpenBlueTooth;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.annotation.UzJavascriptMethod;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

public class BlueToothModule extends UZModule {
	
	
	public BlueToothModule(UZWebView webView) {
		super(webView);
	}
	public static UZModuleContext moduleContext;
	
	/**
	 * 创建蓝牙数据表并比对已打开的蓝牙
	 */
	@SuppressLint("SdCardPath")
	@UzJavascriptMethod
	public void jsmethod_initBlueToothDb(UZModuleContext moduleContext){
		
		DBHelp.creatTable(moduleContext.getContext());
		CompareOpenBlueTooth.compare(moduleContext.getContext());
	}
	
	/**
	 * 
	 * BloodPressureServiceTools
	 * 查找血压仪，若蓝牙没开，则开启蓝牙
	 */
	private static BloodPressureServiceTools bloodPressureServiceTools;
	@UzJavascriptMethod
	public void jsmethod_findBloodPressureMonitor(UZModuleContext moduleContext){
		
		// Shared static field, so code outside this call can reach the caller's context; a later
		// find call of any kind overwrites it.
		BlueToothModule.moduleContext = moduleContext;
		// Each call replaces the earlier tools object for this kind, so the getter and the later
		// start or disconnect calls use the newest one.
		bloodPressureServiceTools = new BloodPressureServiceTools(moduleContext.getContext());
		// If initialize() returns true, foundDevicesz() runs; if it returns false, openBluetooth()
		// runs instead, and no search is started in this call.
		if (bloodPressureServiceTools.initialize()) {
			bloodPressureServiceTools.foundDevicesz();
		} else {
			bloodPressureServiceTools.openBluetooth();
		}
	}
	public static BloodPressureServiceTools getBloodPressureServiceTools(){
		return bloodPressureServiceTools;
	}
	@UzJavascriptMethod
	public void jsmethod_startMeasureBloodPressure(UZModuleContext uzModuleContext){
		// Relies on jsmethod_findBloodPressureMonitor having set the field; the uzModuleContext
		// argument is not used.
		bloodPressureServiceTools.strategybp();
	}
	@UzJavascriptMethod
	public void jsmethod_disConnectBloodPressureMonitor(UZModuleContext moduleContext){
		bloodPressureServiceTools.disConnect();
	}
	/**
	 * 
	 * EarTemperatureServiceTools
	 * 查找电子耳温仪 若蓝牙没开，开启蓝牙
	 */
	private static EarTemperatureServiceTools earTemperatureServiceTools;
	@UzJavascriptMethod
	public void jsmethod_findEarTemperature(UZModuleContext moduleContext){
		BlueToothModule.moduleContext = moduleContext;
		// Same find flow as the blood pressure case, replacing the ear temperature tools object.
		earTemperatureServiceTools = new EarTemperatureServiceTools(moduleContext.getContext());
		if (earTemperatureServiceTools.initialize()) {
			earTemperatureServiceTools.foundDevicesz();
		} else {
			earTemperatureServiceTools.openBluetooth();
		}
	}
	@UzJavascriptMethod
	public void jsmethod_startMeasureEarTemperature(UZModuleContext uzModuleContext){
		earTemperatureServiceTools.strategybp();
	}
	@UzJavascriptMethod
	public void jsmethod_disConnectEarTemperature(UZModuleContext moduleContext){
		earTemperatureServiceTools.disConnect();
	}
	
	public static EarTemperatureServiceTools getEarTemperatureServiceTools(){
		return earTemperatureServiceTools;
	}
	
	
	/**
	 * 
	 * GlucoseMeterServiceTools
	 * 查找血糖仪 若蓝牙没开启，则开启
	 */
	private static GlucoseMeterServiceTools glucoseMeterServiceTools;
	@UzJavascriptMethod
	public void jsmethod_findGlucoseMeter(UZModuleContext moduleContext){
		BlueToothModule.moduleContext = moduleContext;
		// Same find flow again, for the glucose meter field.
		glucoseMeterServiceTools = new GlucoseMeterServiceTools(moduleContext.getContext());
		if (glucoseMeterServiceTools.initialize()) {
			glucoseMeterServiceTools.foundDevicesz();
		} else {
			glucoseMeterServiceTools.openBluetooth();
		}
	}
	@UzJavascriptMethod
	public void jsmethod_startMeasureGlucoseMeter(UZModuleContext uzModuleContext){
		glucoseMeterServiceTools.strategybp();
	}
	@UzJavascriptMethod
	public void jsmethod_disConnectGlucoseMeter(UZModuleContext moduleContext){
		glucoseMeterServiceTools.disConnect();
	}
	
	public static GlucoseMeterServiceTools getGlucoseMeterServiceTools(){
		return glucoseMeterServiceTools;
	}
	
	//退出资源释放
	@Override
	protected void onClean() {
		super.onClean();
		// Only drops the references: disConnect is not called here, so the getters return null
		// afterwards and a new find call is needed.
		if (bloodPressureServiceTools != null) {
			bloodPressureServiceTools = null;
		}
		if (earTemperatureServiceTools != null) {
			earTemperatureServiceTools = null;
		}
		if (glucoseMeterServiceTools != null) {
			glucoseMeterServiceTools = null;
		}
		if (moduleContext != null) {
			moduleContext = null;
		}
		
	}
}
