/*
 * Runs a Baidu location request, keeps the fields of a usable fix, looks up region codes in a
 * local database, and reports the result to LocationModule's JS callback. initLocation registers
 * the listener and the default options, and startLocation begins updates. Each accepted fix fills
 * the fields and calls searchCityInDb, which queries the regions table on a new thread and then
 * posts a runnable to the main looper. That runnable builds the JSON, calls stopLocation and sends
 * the callback. initLocation must run before start or stop because both use locationService.
 */
package com.daldalia.locationservice;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.google.gson.JsonObject;
import com.daldalia.dbservice.HaiTaoDBService;
import com.daldalia.module.LocationModule;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BaiduMapLocationManager {

    /**
     * Location type code from the SDK for the last accepted fix.
     */
    private int backType;
    private String cityString  = null;
    private Double latitude = null;
    private Double longitude = null;
    private String address = null;
    private String province = null;
    private String district = null;
    private Context context;
    private String locationCityCode = null;
    private String regionCode = null;
    private String  countyRegionCode = null;
    private String street = null;
    
    /**
     * Replaced by a new instance on each lookup thread.
     */
    private HaiTaoDBService dbService;
    private LocationService locationService;

    /***
     * 监听函数，定位结果信息总会此函数来获取
     */
    private BDLocationListener mListener = new BDLocationListener() {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Fixes that report a server error are ignored without notifying the JS callback; the
            // listener stays registered and waits for the next fix.
            if (null != location && location.getLocType() != BDLocation.TypeServerError) {
                backType = location.getLocType();
                cityString = location.getCity();
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                address = location.getAddrStr();
                province = location.getProvince();
                district = location.getDistrict();//地区
                locationCityCode = location.getCityCode();
                street = location.getStreet();//路
                // Each accepted fix starts its own lookup thread.
                searchCityInDb();
            }
        }
    };

    /**
     * 初始化定位
     * 
     * @param context
     */
    public void initLocation(Context context) {
        this.context = context;
        locationService = new LocationService(context);
        // 注册监听函数
        locationService.registerListener(mListener);
        locationService.setLocationOption(locationService.getDefaultLocationClientOption());

    }

    /**
     * 开始定位
     */
    public void startLocation() {
        locationService.start();
    }

    /**
     * 停止定位
     */
    public void stopLocation() {
        // Clears these fields; backType and street keep their values into the next run.
        regionCode = null;
        countyRegionCode = null;
        cityString = null;
        latitude = null;
        longitude = null;
        address = null;
        province = null;
        district = null;
        locationCityCode = null;
        locationService.unregisterListener(mListener);
        locationService.stop();
    }
    
    /**
     * 在数据库中检索当前城市
     */
    public void searchCityInDb() {
        // Bound to the main looper so the result is built and sent on the UI thread after the
        // background queries finish.
        final Handler handler = new Handler(context.getMainLooper());
        final Runnable callBack = new Runnable() {
            @SuppressLint("ShowToast")
            @Override
            public void run() {
                try {
                    JsonObject jsonObject = new JsonObject();
                    // These four keys are added even when their values are null; the text fields
                    // below are added only when non-empty.
                    jsonObject.addProperty("latitude", latitude);
                    jsonObject.addProperty("longitude", longitude);
                    jsonObject.addProperty("regionCode", regionCode);
                    jsonObject.addProperty("countyRegionCode", countyRegionCode);

                    if (province != null && province.length() > 0) {
                        jsonObject.addProperty("province", province);
                    }
                    if (district != null && district.length() > 0) {
                        jsonObject.addProperty("district", district);
                    }
                    if (cityString != null && cityString.length() > 0) {
                        jsonObject.addProperty("city", cityString);
                    }
                    if (street != null && street.length() > 0) {
                        jsonObject.addProperty("street", street);
                    }
                    // Success is judged from latitude alone: String.valueOf gives e.g. "39.9",
                    // which matches, while a null latitude gives "null" and a negative one gives
                    // "-33.8", and both report success 0.
                    if (isNumber(String.valueOf(latitude))) {
                        try {
                            JSONObject sendJson = new JSONObject();
                            sendJson.put("data", jsonObject.toString());
                            sendJson.put("success", "1");
                            // Runs after the JSON is built, so clearing the fields does not change
                            // what is sent, and it unregisters the listener before the callback
                            // fires.
                            stopLocation();
                            LocationModule.mJsCallback.success(sendJson, false);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {

                        try {
                            JSONObject sendJson = new JSONObject();
                            sendJson.put("success", "0");
                            stopLocation();
                            LocationModule.mJsCallback.success(sendJson, false);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                } catch (Exception e) {

                }

            }
        };
        Thread thread = new Thread() {
            @SuppressLint("ShowToast")
            @Override
            public void run() {
                try {
                    dbService = new HaiTaoDBService(context);
                    // Uses the first match. An empty result throws here, so regionCode stays null
                    // (stopLocation cleared it) and the district lookup is skipped.
                    List<String> dbList = dbService.findList("regions", "city_code = '" + escapeSql(locationCityCode)+"'");
                    regionCode = dbList.get(0);
                    // Runs only when the city lookup found a row; region_name is matched against
                    // the district text.
                    List<String> db2List = dbService.findList("regions","region_name  = '"+escapeSql(district)+"'");
                    countyRegionCode = db2List.get(0);
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
                // Posted whether or not the lookups succeeded, so the callback still fires, with
                // null codes if they failed.
                handler.post(callBack);
            }
        };
        thread.start();
    }

    /**
     * 转义SQL字符串中的单引号
     */
    private static String escapeSql(String value) {
        // String.valueOf turns null into the text "null", which is then queried literally; quotes
        // are doubled, e.g. O'Hare becomes O''Hare.
        return String.valueOf(value).replace("'", "''");
    }

    public int getBackType() {
        return backType;
    }

    public String getCityString() {
        return cityString;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getLocationCityCode() {
        return locationCityCode;
    }

    public void setLocationCityCode(String locationCityCode) {
        this.locationCityCode = locationCityCode;
    }

    /**
     * '.' in the pattern matches any single character, so "39.9" and "39x9" pass while "-33.8" and
     * "1.0E-5" fail; a null argument throws.
     */
    public static boolean isNumber(String str) {
        String reg = "^[0-9]+(.[0-9]+)?$";
        return str.matches(reg);
    }

}
