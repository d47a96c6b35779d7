package com.eltavex.sdk.common.util;

import org.json.JSONObject;

/**
 * 服务端错误: the code and message of a server's status object, logged when made.
 */
public class ServerErrorParser {
	private final int code;
	private final String message;

	public ServerErrorParser(int code, String message) {
		this.code = code;
		this.message = message;
		LogUtil.error("ServerError", code + " " + message);
	}

	/** status: {"code": .., "msg": ..}; a missing status gives code -1. */
	public static ServerErrorParser parse(JSONObject status) {
		if (status == null) {
			return new ServerErrorParser(-1, "no status");
		}
		return new ServerErrorParser(status.optInt("code", -1), status.optString("msg"));
	}

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}
}
