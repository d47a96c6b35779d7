/*
 * Builds a record describing the phone and host app for a first-use report: device id, model, OS
 * type and version, package name, app version and the caller's app key. createFirstRecord fills it
 * from TelephonyManager, Build and the PackageManager. When package info cannot be read it falls
 * back to a fixed package string and the SDK's JAR_VERSION constant. Any other failure is printed
 * and yields null, so callers must check the result.
 */
package com.dalretec.eltavex.sdk.core.model;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.dalretec.eltavex.sdk.EltavexKeyAgent;
import com.eltavex.sdk.common.util.LogUtil;

public class FirstUse {
    /*
	device_code		手机设备码；
	device_model	手机型号；
	os_type			手机系统类型；（1为Android）
	os_version		手机系统版本；
	app_code		应用包名；
	app_veriosn		应用版本号；
     */

    String device_code;
    String device_model;
    String os_type;
    String os_version;
    String app_code;
    String app_version;
    /**
     * Copied unchanged from the argument passed to createFirstRecord.
     */
    String app_key;

    public String getDevice_code() {
        return device_code;
    }

    public void setDevice_code(String device_code) {
        this.device_code = device_code;
    }

    public String getDevice_model() {
        return device_model;
    }

    public void setDevice_model(String device_model) {
        this.device_model = device_model;
    }

    public String getOs_type() {
        return os_type;
    }

    public void setOs_type(String os_type) {
        this.os_type = os_type;
    }

    public String getOs_version() {
        return os_version;
    }

    public void setOs_version(String os_version) {
        this.os_version = os_version;
    }

    public String getApp_code() {
        return app_code;
    }

    public void setApp_code(String app_code) {
        this.app_code = app_code;
    }

    /**
     * This accessor pair reads and writes the app_version field.
     */
    public String getApp_veriosn() {
        return app_version;
    }

    public void setApp_veriosn(String app_veriosn) {
        this.app_version = app_veriosn;
    }

    public String getApp_key() {
        return app_key;
    }

    public void setApp_key(String app_key) {
        this.app_key = app_key;
    }

    /**
     * The inner try keeps a failed package lookup from discarding the whole record; only failures
     * outside it, such as from the telephony calls, make this return null.
     */
    public static FirstUse createFirstRecord(Context context, String app_key) {
        try {
            TelephonyManager manager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            // Defaults that are kept whenever the package info cannot be read.
            String app_cache_version = EltavexKeyAgent.JAR_VERSION;
            String app_code = "com.dalretec.eltavex.sdk";
            try{
                PackageInfo info =context.getPackageManager().getPackageInfo(context
                        .getPackageName(), 0);
                // On success the host app's own package name and versionName replace both
                // defaults.
                if(info!=null){
                    app_code = context.getPackageName();
                    LogUtil.info("FirstUse",info.toString());
                    app_cache_version = info.versionName;
                }
            }catch (Exception ex){
                LogUtil.error("FirstUse", "Read Permisson denied");
                app_cache_version = EltavexKeyAgent.JAR_VERSION;
            }
            FirstUse record = new FirstUse();
            record.setApp_code(app_code);
            // getDeviceId throws SecurityException without the phone-state permission, which the
            // outer catch turns into a null result.
            record.setDevice_code(manager.getDeviceId());
            record.setDevice_model(Build.MODEL);
            record.setOs_type("1");
            record.setOs_version(Build.VERSION.RELEASE);
            record.setApp_veriosn(app_cache_version);
            record.setApp_key(app_key);
            return record;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
