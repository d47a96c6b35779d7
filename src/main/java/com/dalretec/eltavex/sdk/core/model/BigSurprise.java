/*
 * Turns a server JSON reply into a list of advertisement entries, each with a resource name, type,
 * jump link, full content URI and visibility flag. parseList checks the reply code first and
 * throws a CodedException built from the status object unless it is 0, so callers only ever
 * receive a list for a successful reply. On success it walks data.ads and builds one entry per
 * element, copying the reply code into each. The remaining members are plain getters and setters.
 */
package com.dalretec.eltavex.sdk.core.model;

import com.eltavex.sdk.common.util.CodedException;
import com.eltavex.sdk.common.util.CommonUtil;
import com.eltavex.sdk.common.util.ServerErrorParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 广告投放
 *
 */
public class BigSurprise {

	/**
	 * Prefix joined in front of each ad's "rcontent" value to form rcontenturi.
	 */
	private static final String resourceUri = "http://open.doorsdk.example/file/img/";

	/**
	 * Holds the reply-level code shared by every entry from the same parseList call, so it is 0
	 * for parsed entries.
	 */
	private int code;
	// 资源名称
	private String rname;
	// 资源类型
	private String rtype;
	// 跳转链接
	private String curl;
	// 内容链接
	private String rcontenturi;

	// 是否可见
	private int visiable;

	public BigSurprise(int code, String rname, String rtype, String curl, String rcontenturi, int visiable) {
		this.code = code;
		this.rcontenturi = rcontenturi;
		this.rname = rname;
		this.rtype = rtype;
		this.curl = curl;
		this.visiable = visiable;
	}

	public static List<BigSurprise> parseList(JSONObject json) throws CodedException {
		JSONObject status = CommonUtil.getJsonObject(json, "status");
		int code = CommonUtil.getIntOrDefault(json, "code", -1);
		// Any code other than 0 is an error, including the -1 used when "code" is absent from the
		// reply.
		if (code != 0) {
			ServerErrorParser errorParser = ServerErrorParser.parse(status);
			throw new CodedException(errorParser.getMessage(), errorParser.getCode());
		}
		List<BigSurprise> bigSurprises = new ArrayList<BigSurprise>();
		JSONArray ads = CommonUtil.getJsonArray(CommonUtil.getJsonObject(json, "data"), "ads");
		// An empty ads array yields an empty list rather than null.
		for (int i = 0; i < ads.length(); i++) {
			JSONObject data = CommonUtil.getJsonObjectAt(ads, i);
			String rtype = CommonUtil.getString(data, "rtype");
			String rname = CommonUtil.getString(data, "rname");
			String curl = CommonUtil.getString(data, "curl");			
			// For example, an "rcontent" of "a.png" becomes the prefix above followed by "a.png".
			String rcontenturi = resourceUri + CommonUtil.getString(data, "rcontent");
			// The flag arrives as a string and is converted to an int; a value that is not a whole
			// number makes Integer.valueOf throw NumberFormatException out of parseList.
			int visiable = Integer.valueOf(CommonUtil.getString(data,"visiable"));
			bigSurprises.add(new BigSurprise(code, rname, rtype, curl, rcontenturi,visiable));
		}
		return bigSurprises;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getRname() {
		return rname;
	}

	public void setRname(String rname) {
		this.rname = rname;
	}

	public String getRtype() {
		return rtype;
	}

	public void setRtype(String rtype) {
		this.rtype = rtype;
	}

	public String getCurl() {
		return curl;
	}

	public void setCurl(String curl) {
		this.curl = curl;
	}

	public String getRcontenturi() {
		return rcontenturi;
	}

	public void setRcontenturi(String rcontenturi) {
		this.rcontenturi = rcontenturi;
	}

	/**
	 * Returns the stored int flag as received, not a boolean.
	 */
	public int isVisiable() {
		return visiable;
	}

	public void setVisiable(int visiable) {
		this.visiable = visiable;
	}
}
