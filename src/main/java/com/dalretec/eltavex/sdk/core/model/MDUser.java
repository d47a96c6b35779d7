/*
 * Caches the signed-in user's server reply on the device in encrypted form and parses it back into
 * an MDUser on demand. cacheMDUserInfo stores the whole JSON, encrypted with a per-install key
 * kept in preferences, and clears the in-memory copy. getUserInfo returns that copy, or when it is
 * empty decrypts the stored JSON and parses it with parseMDUser. Both methods share the static
 * volatile mCurrentUser, so a cache call forces the next read to go back to preferences.
 */
package com.dalretec.eltavex.sdk.core.model;

import android.content.Context;
import android.text.TextUtils;

import com.eltavex.sdk.common.util.CommonUtil;
import com.eltavex.sdk.common.util.DateUtil;
import com.eltavex.sdk.common.util.NativeCryptUtil;
import com.eltavex.sdk.common.util.PreferenceUtil;
import com.dalretec.eltavex.sdk.core.protocol.MDNativeKeyUtil;

import java.io.Serializable;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class MDUser implements Serializable {

	private static final long serialVersionUID = -9074516287065236255L;

	/**
	 * 用户id
	 */
	private String userId;
	/**
	 * 手机号
	 */
	private String phoneNumber;
	/**
	 * 设备码
	 */
	private String deviceToken;
	/**
	 * 该用户绑定到本app的时间
	 */
	private String addTime;
	/**
	 * 最后一次更新时间
	 */
	private String updateTime;

	private String userToken;

	private static final String PREFS_USER_INFO = "md_user_info";
	private static final String PREFS_USER_INFO_KEY = "md_user_info_key";

	/**
	 * A null reply drops the cached object and blanks the stored JSON, after which getUserInfo
	 * returns null. A reply whose status.error_code is not 0 is ignored and leaves the previous
	 * user in place.
	 */
	public static void cacheMDUserInfo(Context context, JSONObject json) {
		if (json == null) {
			mCurrentUser = null;
			PreferenceUtil.putString(context, PREFS_USER_INFO, "");
			return;
		}

		JSONObject status = CommonUtil.getJsonObject(json, "status");
		int error_code = CommonUtil.getIntOrDefault(status, "error_code", -1);
		if (error_code == 0) {
			// 从配置文件中取出加密秘钥
			String strKey = PreferenceUtil.getString(context, PREFS_USER_INFO_KEY, "");
			// 如果秘钥长度为零，新建一个
			if (TextUtils.isEmpty(strKey)) {
				// Created once and reused afterwards: a generated key followed by the current date
				// in compact form.
				strKey = MDNativeKeyUtil.generateKey() + DateUtil.formatDate(new Date(), DateUtil.DATE_COMPACT_FORMAT);
				PreferenceUtil.putString(context, PREFS_USER_INFO_KEY, strKey);
			}
			// 固化用户信息，下次启动时可以直接获取
			PreferenceUtil.putString(context, PREFS_USER_INFO, NativeCryptUtil.encrypt(strKey, json.toString()));
			// getUserInfo reads the new info on its next call
			mCurrentUser = null;
		}
	}

	/**
	 * 当前用户缓存
	 */
	private static volatile MDUser mCurrentUser;

	public static MDUser getUserInfo(Context context) {
		if (mCurrentUser != null) {
			return mCurrentUser;
		}
		String strKey = PreferenceUtil.getString(context, PREFS_USER_INFO_KEY, "");
		String strJson = PreferenceUtil.getString(context, PREFS_USER_INFO, "");
		// A missing key or missing JSON means no user is cached; null is stored and returned.
		if (TextUtils.isEmpty(strKey) || TextUtils.isEmpty(strJson)) {
			return mCurrentUser = null;
		}

		try {
			// Only JSONException is caught here; in that case mCurrentUser is still null and is
			// returned.
			String strInfo = NativeCryptUtil.decrypt(strKey, strJson);
			JSONObject json = new JSONObject(strInfo);
			return mCurrentUser = parseMDUser(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mCurrentUser;
	}

	/**
	 * Returns null when status.error_code is not 0, which includes a missing code read as -1;
	 * otherwise reads the user fields from the bizobj object.
	 */
	private static MDUser parseMDUser(JSONObject json) {
		JSONObject status = CommonUtil.getJsonObject(json, "status");
		int error_code = CommonUtil.getIntOrDefault(status, "error_code", -1);
		if (error_code != 0) {
			return null;
		}
		JSONObject data = CommonUtil.getJsonObject(json, "bizobj");
		MDUser user = new MDUser();
		user.userId = CommonUtil.getString(data, "user_id");
		user.phoneNumber = CommonUtil.getString(data, "mobile");
		user.deviceToken = CommonUtil.getString(data, "mac");
		user.addTime = CommonUtil.getString(data, "add_time");
		user.updateTime = CommonUtil.getString(data, "upadte_time");
		user.userToken = CommonUtil.getString(data, "token");
		return user;
	}

	public String getUserId() {
		return userId;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public String getDeviceToken() {
		return deviceToken;
	}

	public String getAddTime() {
		return addTime;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public String getUserToken() {
		return userToken;
	}
}
