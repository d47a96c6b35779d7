package com.eltavex.sdk.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonUtil {
    /**
     * 根据JSONArray的下标获取对应的JSONObject，如果获取不到，则返回null
     *
     * @param jsonArray 源JSONArray
     * @param index     要获取的JSONOject对应的jsonArray下标
     * @return 根据index获取到的JSONObject
     */
    public static JSONObject getJsonObjectAt(JSONArray jsonArray, int index) {
        JSONObject jsonObject = null;
        // A null array, an index out of range or an element that is not an object all give null.
        if (jsonArray != null && index >= 0) {
            try {
                if (index < jsonArray.length()) {
                    jsonObject = jsonArray.getJSONObject(index);
                }
            } catch (JSONException e) {
                // Do nothing for now.
            }
        }
        return jsonObject;
    }

    /**
     * 从JSON中根据key获取其值，如果json中不存在给定的key，则返回""。
     *
     * @param json JSONObject
     * @param key  获取key的值
     * @return 对应key的字符串值
     */
    public static String getString(JSONObject json, String key) {
        return getStringOrDefault(json, key, "");
    }

    /**
     * 从JSON中根据key获取其值，如果json中不存在给定的key，则返回默认值
     *
     * @param json        JSONObject
     * @param key         获取key的值
     * @param defaultStr  当获取不到想要的值时，返回该默认值
     * @return 对应key的字符串值，或者返回默认值
     */
    public static String getStringOrDefault(JSONObject json, String key, String defaultStr) {
        String str = defaultStr;
        try {
            // A missing key or null json gives defaultStr, but a present value whose trimmed text
            // is "null" gives "", not defaultStr.
            if (json != null && json.has(key)) {
                str = json.getString(key);
                str = str.trim();
                if("null".equals(str)) {
                	str = "";
                }
            }
        } catch (Exception e) {
            // never mind.
        }
        return str;
    }

    /**
     * 从JSON中根据key获取其整型值，如果json中不存在给定的key，则返回0。
     * 当key不存在时，得到的是默认的0，无法区分确实是那么大的值还是因为找不到key。
     *
     * @param json JSONObject
     * @param key  获取key的值
     * @return 对应key的整型值
     */
    public static int getInt(JSONObject json, String key) {
        return getIntOrDefault(json, key, 0);
    }

    /**
     * 从JSON中根据key获取其整型值，如果json中不存在给定的key，则返回默认值
     *
     * @param jsonObject  JSONObject
     * @param key         获取key的值
     * @param defaultInt  当获取不到想要的值时，返回该默认值
     * @return 对应key的整型值，或者返回默认值
     */
    public static int getIntOrDefault(JSONObject jsonObject, String key, int defaultInt) {
        int i = defaultInt;
        try {
            if (jsonObject != null && jsonObject.has(key)) {
                // Values org.json can coerce to int are accepted, e.g. "12" or 12.7 give 12;
                // anything else keeps defaultInt.
                i = jsonObject.getInt(key);
            }
        } catch (Exception e) {
            // never mind.
        }
        return i;
    }

    /**
     * 取json的object，无值取空对象
     */
    public static JSONObject getJsonObject(JSONObject json, String key) {
        try {
            // Never returns null: a missing key, null json or a value that is not an object all
            // give a new empty JSONObject.
            if (json != null && json.has(key)) {
                return json.getJSONObject(key);
            } else {
                return new JSONObject();
            }

        } catch (Exception e) {
            return new JSONObject();
        }
    }

    /**
     * 取json的array，无值取空对象
     */
    public static JSONArray getJsonArray(JSONObject json, String key) {
        try {
            if (json != null && json.has(key)) {
                return json.getJSONArray(key);
            } else {
                return new JSONArray();
            }

        } catch (Exception e) {
        	// json is non-null here, since a null json takes the else branch.
        	logError("test",json.toString());
            return new JSONArray();
        }
    }

    /**
     * 判断字符串是否为空
     *
     * @param value
     * @return
     */
    public static boolean isEmpty(String value) {
        // Blank text and the text "null" after trimming both count as empty.
        return value == null || value.trim().length() == 0 || value.trim().equals("null");
    }

    /**
     * 判读字符串是否非空
     *
     * @param value
     * @return
     */
    public static boolean isNotEmpty(String value) {
        return !isEmpty(value);
    }

    /**
     * 当debug模式打开时，显示一个toast，debug模式关闭时，不显示toast
     *
     * @param context    The context to use. Usually your {@link android.app.Application} or {@link android.app.Activity} object.
     * @param msg        The text to show. Can be formatted text.
     */
    public static void showToast(Context context, CharSequence msg) {
        // Shown only while SdkInfo.debugEnabled, which starts true; null or empty messages are
        // skipped. Toast needs a thread with a Looper.
        if (SdkInfo.debugEnabled) {
            if (msg != null && msg.length() > 0) {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 日志打印错误信息
     *
     * @param tag
     * @param message The message you would like logged.
     */
    public static void logError(String tag, String message) {
        Log.e(tag, message);
    }

    /**
     * Retrieves a method for identifying the mobile device.
     *
     * @return A device id string containing the mobile device info.
     */
    public static final String getDeviceInfo() {
        StringBuilder sb = new StringBuilder();
        String model = Build.MODEL;
        sb.append(model);
        // Result is "model,sdkInt,release".
        sb.append(",").append(Build.VERSION.SDK_INT);
        sb.append(",").append(Build.VERSION.RELEASE);
        return sb.toString();
    }

    /**
     * 检查当前网络是否可用
     *
     * @param context context
     * @return boolean
     */
    public static boolean isNetworkAvailable(Context context) {
        try {
            // Any exception, e.g. a missing network-state permission, is reported as no network.
            ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connMgr.getActiveNetworkInfo();
            if (info != null && info.isAvailable()) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * sleep时间
     * @param milliseconds
     */
    public static void sleep(long milliseconds) {
        try {
            // An interrupt ends the sleep early and is swallowed; Thread.sleep has already cleared
            // the interrupt flag.
            Thread.sleep(milliseconds);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
    public static String bytesToHex(byte[] inBuf) {
        StringBuilder out = new StringBuilder();
        // Unlike the uppercase helpers in AesEcbCipher and NativeCryptUtil, this one returns null
        // for null or empty input and gives lowercase digits, e.g. {0x0A, 0xFF} gives "0aff".
        if (inBuf == null || inBuf.length <= 0) {
            return null;
        }

        String strTemp = null;
        for (int i = 0; i < inBuf.length; i++) {
            // Masking with 0xFF keeps a negative byte from printing as ffffffxx.
            strTemp = Integer.toHexString(inBuf[i] & 0xFF);
            if (strTemp.length() < 2) {
                out.append(0);
            }
            out.append(strTemp);
        }
        return out.toString();
    }
}
