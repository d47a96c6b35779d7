/*
 * Builds the report sent after a door-opening attempt: lock MAC, tlong, user, phone details,
 * request time, community, error code, app key, lock id, result, and fixed open and key types.
 * createOpenDetailRecord copies the key's fields from an MDVirtualKey and stamps the current time.
 * Fields it does not set keep their initial values.
 */
package com.dalretec.eltavex.sdk.core.model;

import com.eltavex.sdk.common.util.CommonUtil;
import com.eltavex.sdk.common.util.SdkInfo;

import java.util.Calendar;
import java.util.Date;

public class OpenDoorInfo {

    /**
     * Every field starts as an empty string or a fixed default, so getters return null only after
     * a setter is given null.
     */
    private String mac = "";
    private String tlong = "";
    private String auid = "";
    private String phone_detail = "";
    private String otime = "";
    private String community = "";
    private String errmsg = "";
    private String app_key = "";
    private String sn = "";
    private String opentype = "2";
    private String ktype = "0";
    private String result = "";

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    /*
    auid			操作用户id；
    phone_detail	手机端信息；
    errmsg			失败原因；
    sn				锁端id；

    otime			开门请求时间；
    community		锁对应社区码；
    mac				锁Mac；
    tlong			请求时间；
    result			开门结果；
    ktype			钥匙开门类型；
    app_key	        app key
    */


    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getTlong() {
        return tlong;
    }

    public void setTlong(String tlong) {
        this.tlong = tlong;
    }

    public String getAuid() {
        return auid;
    }

    public void setAuid(String auid) {
        this.auid = auid;
    }

    public String getPhone_detail() {
        return phone_detail;
    }

    public void setPhone_detail(String phone_detail) {
        this.phone_detail = phone_detail;
    }

    public String getOtime() {
        return otime;
    }

    public void setOtime(String otime) {
        this.otime = otime;
    }

    public String getCommunity() {
        return community;
    }

    public void setCommunity(String community) {
        this.community = community;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    public String getApp_key() {
        return app_key;
    }

    public void setApp_key(String app_key) {
        this.app_key = app_key;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getOpentype() {
        return opentype;
    }

    public void setOpentype(String opentype) {
        this.opentype = opentype;
    }

    public String getKtype() {
        return ktype;
    }

    public void setKtype(String ktype) {
        this.ktype = ktype;
    }

    /**
     * Returns null for a null key or if any step throws. result and errmsg are ints stored as
     * decimal strings, so result 1 and errmsg 0 become "1" and "0".
     */
    public static OpenDoorInfo createOpenDetailRecord(MDVirtualKey key, int result, long tlong, int errmsg) {
        if (key == null) {
            return null;
        }
        try {
            OpenDoorInfo record = new OpenDoorInfo();
            // 开门结果
            record.setResult(Integer.toString(result));
            record.setMac(key.address);
            record.setTlong(Long.toString(tlong));
            // 用户id
            record.setAuid(key.userId);
            record.setPhone_detail(CommonUtil.getDeviceInfo());
            // 设置当前日期
            Calendar cal = Calendar.getInstance();
            cal.setTime(new Date());
            // The timestamp text comes from SdkInfo.formatTimestamp applied to the current
            // instant.
            record.setOtime(SdkInfo.formatTimestamp(cal));
            record.setCommunity(key.community);
            record.setErrmsg(Integer.toString(errmsg));
            record.setApp_key(key.appKey);
            // The lock id is the key's server_id.
            record.setSn(key.server_id);

            // Sets the same fixed values as the field initializers.
            record.setOpentype("2");
            record.setKtype("0");

            return record;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
