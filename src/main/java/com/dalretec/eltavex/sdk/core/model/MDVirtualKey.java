/*
 * Holds one virtual door key as received from the server and derives key material from it.
 * parseKeyList keeps only the bizobj entries whose user_id equals the given user and maps each one
 * onto a new key. getDBKey pads an id with zeros to a length supplied by native code. getID2 turns
 * the numeric id into uppercase hex and passes it with the eight-character time to a native
 * method.
 */
package com.dalretec.eltavex.sdk.core.model;

import com.eltavex.sdk.common.util.CommonUtil;
import com.eltavex.sdk.common.util.LogUtil;
import com.dalretec.eltavex.sdk.core.protocol.MDNativeKeyUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MDVirtualKey implements Serializable {

    public static final String TAG = "MDVirtualKey";

    public static final int BLE_TYPE_NONE = 0;
    public static final int BLE_TYPE_CJ = 3;
    public static final int BLE_TYPE_NRF_C = 4;
    public static final int BLE_TYPE_CSR = 5;
    public static final int BLE_TYPE_NRF_H = 6;

    private static final long serialVersionUID = 8933115158454682238L;

    /**
     * 密钥
     */
    public String id;
    /**
     * 密钥开始有效的时间
     */
    public String time;
    /**
     * 开锁蓝牙广播包里的ID2
     */
    public String id2;
    /**
     * 注册对应的SSID
     */
    public String server_ssid;
    /**
     * 验证密钥
     */
    public String dataPassword;
    /**
     * 开锁口令
     */
    public String open_password2;
    /**
     * 锁端ID
     */
    public String server_id;
    /**
     * 锁的蓝牙MAC地址
     */
    public String address;
    /**
     * 锁的PID
     */
    public String pid;
    /**
     * 锁的绑定用户ID
     */
    public String userId;
    /**
     * 锁的名字
     */
    public String name;
    /**
     * 记录是否选中
     */
    public boolean isChecked;
    /**
     * 个人开门口令：默认开启
     */
    public boolean openNoPassword = true;
    /**
     * 钥匙类型
     */
    public int type;
    /**
     * 钥匙是否失效 // 1 表示钥匙无效
     */
    public boolean invalid = false;
    /**
     * 锁所属小区
     */
    public String community;
    /**
     * 钥匙对应的App Key
     */
    public String appKey;
    /**
     * 钥匙对应的app packages
     */
    public String appPackage;


    /**
     * userId must not be null, since equals is called on it. Entries for other users are skipped,
     * so the list can be empty.
     */
    public static List<MDVirtualKey> parseKeyList(String userId, JSONObject data) {
        List<MDVirtualKey> keyList = new ArrayList<>();
        JSONArray records = CommonUtil.getJsonArray(data, "bizobj");
        for (int i = 0; i < records.length(); i++) {
            JSONObject key = CommonUtil.getJsonObjectAt(records, i);
            LogUtil.info(TAG, "Get Json array form server" + key.toString());
            if (userId.equals(CommonUtil.getString(key, "user_id"))) {
                MDVirtualKey virtualKey = new MDVirtualKey();
                virtualKey.id = CommonUtil.getString(key, "serial_num");
                virtualKey.time = CommonUtil.getString(key, "validity");
                virtualKey.server_ssid = CommonUtil.getString(key, "ssid");
                virtualKey.server_id = CommonUtil.getString(key, "lock_validity");
                virtualKey.dataPassword = CommonUtil.getString(key, "private_key");
                virtualKey.id2 = CommonUtil.getString(key, "serial_nums");
                virtualKey.address = CommonUtil.getString(key, "mac");
                virtualKey.open_password2 = CommonUtil.getString(key, "open_pwd");
                virtualKey.name = CommonUtil.getString(key, "lock_name");
                virtualKey.pid = CommonUtil.getString(key, "pid");
                virtualKey.type = CommonUtil.getInt(key, "key_type");
                // A status of 1 marks the key invalid; any other value leaves it valid.
                virtualKey.invalid = CommonUtil.getInt(key, "status") == 1;

                keyList.add(virtualKey);
            }
        }
        return keyList;
    }

    /**
     * Appends keyLength zeros to the id, where keyLength comes from native code and must not
     * exceed the length of the zero literal. For example, a keyLength of 4 turns "123" into
     * "1230000".
     */
    public static String getDBKey(String id) {
        int keyLength = MDNativeKeyUtil.keyLength(id);
        return id + "0000000000000000000000000000000000000000000000000".substring(0, keyLength);
    }

    /**
     * Converts a decimal id to uppercase hex, left-padded with zeros to the id's own length. For
     * example, "00001234" has length 8 and 1234 is "4d2", so five zeros are added, giving
     * "000004D2". A non-numeric id, or an id longer than eight characters, lands in the catch and
     * yields "00000000".
     */
    private static String makeO2Hid(String id) {
        int lenth = id.length();
        String id2 = "00000000";
        try {
            String hid = Integer.toHexString(Integer.valueOf(id));
            int hidLen = hid.length();
            String headStr = "00000000";
            String str = headStr.substring(0, lenth - hidLen);
            id2 = (str + hid).toUpperCase();
        } catch (Exception e) {
        }
        return id2;
    }

    /**
     * JNI method; its native library must be loaded before getID2 calls it.
     */
    private native byte[] getNativeID2(String id, String time);

    /**
     * Returns "" unless both the hex id and time are exactly eight characters and the native call
     * returns bytes, which are decoded with the default charset. For example, id "1234" gives
     * "04D2", whose length of 4 fails the check; a failed conversion still passes as "00000000".
     */
    public String getID2() {
        String id2 = "";
        String hid = makeO2Hid(id);
        if (CommonUtil.isNotEmpty(hid) && hid.length() == 8 &&
                CommonUtil.isNotEmpty(time) && time.length() == 8) {
            byte[] cryptRes = getNativeID2(hid, time);
            if (cryptRes != null) {
                id2 = new String(cryptRes);
            }
        }
        return id2;
    }
}
