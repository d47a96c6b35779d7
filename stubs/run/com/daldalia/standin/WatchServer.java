/*
 * Stand-in for the smart watch's server (it can't be had here), the part of StandInServer under
 * /watch/healthWatchAction/: it keeps in memory the watches that users bind and unbind, their
 * family and SOS numbers and their safe areas, and answers as the app's models read them
 * ({"success": true, "data": ...}, dates as "yyyy-MM-dd HH:mm:ss"). Anything else under /watch/
 * (the token, the measuring request, the step, heart-rate, blood-pressure and location logs) is
 * answered from the run's data file.
 */
package com.daldalia.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

class WatchServer {

	private static final String PREFIX = "/watch/healthWatchAction/";
	private final JsonArray devices = new JsonArray();
	private final JsonArray phones = new JsonArray();
	private final JsonArray areas = new JsonArray();

	/** The reply entry for the path, or null when the data file answers it. */
	synchronized JsonObject answer(String path, Map<String, String> params) {
		if (!path.startsWith(PREFIX)) {
			return null;
		}
		String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		switch (path.substring(PREFIX.length())) {
		case "bindDevice":
			for (JsonElement device : devices) {
				if (field(device, "deviceMd5").equals(params.get("devicemd5"))) {
					return reply(false, "该手表已经被绑定");
				}
			}
			JsonObject device = new JsonObject();
			device.addProperty("deviceMd5", params.get("devicemd5"));
			device.addProperty("sqUserId", params.get("sqUserId"));
			device.addProperty("createUser", params.get("sqUserId"));
			device.addProperty("watchName", params.get("watchName"));
			device.addProperty("watchPhoneNum", params.get("watchPhoneNum"));
			device.addProperty("createTime", now);
			devices.add(device);
			return reply(true, "绑定成功");
		case "findUserWatchList":
			return reply(true, select(devices, "sqUserId", params.get("sqUserId"), null, null));
		case "unbindDevice":
			return reply(remove(devices, "deviceMd5", params.get("devicemd5")), "");
		case "findHealthWatchPhoneList":
			return reply(true, select(phones, "deviceMd5", params.get("devicemd5"), "phoneType", params.get("phoneType")));
		case "addHealthWatchPhone":
			JsonObject phone = new JsonObject();
			phone.addProperty("healthWatchPhoneId", UUID.randomUUID().toString());
			phone.addProperty("deviceMd5", params.get("devicemd5"));
			phone.addProperty("phoneType", params.get("phoneType"));
			phone.addProperty("createUser", params.get("sqUserId"));
			phone.addProperty("crerateTime", now);
			phone.addProperty("isDelete", "0");
			phones.add(phone);
			return update(phone, params, "phone", "name");
		case "upadteHealthWatchPhone":
			return update(find(phones, "healthWatchPhoneId", params.get("healthWatchPhoneId")), params, "phone", "name");
		case "deleteHealthWatchPhone":
			return reply(remove(phones, "healthWatchPhoneId", params.get("healthWatchPhoneId")), "");
		case "findHealthWatchSafeAreaList":
			return reply(true, select(areas, "deviceMd5", params.get("devicemd5"), null, null));
		case "addHealthWatchSafeArea":
			JsonObject area = new JsonObject();
			area.addProperty("healthWatchSafeAreaId", UUID.randomUUID().toString());
			area.addProperty("deviceMd5", params.get("devicemd5"));
			area.addProperty("createUser", params.get("sqUserId"));
			area.addProperty("createTime", now);
			area.addProperty("isDelete", false);
			areas.add(area);
			return update(area, params, "lon", "lat", "name", "safeRange", "road");
		case "updateHealthWatchSafeArea":
			return update(find(areas, "healthWatchSafeAreaId", params.get("healthWatchSafeAreaId")), params,
					"lon", "lat", "name", "safeRange", "road");
		case "deleteHealthWatchSafeArea":
			return reply(remove(areas, "healthWatchSafeAreaId", params.get("healthWatchSafeAreaId")), "");
		default:
			return null;
		}
	}

	private static String field(JsonElement row, String name) {
		JsonElement value = row.getAsJsonObject().get(name);
		return value == null || value.isJsonNull() ? "" : value.getAsString();
	}

	private static JsonArray select(JsonArray rows, String name, String value, String name2, String value2) {
		JsonArray found = new JsonArray();
		for (JsonElement row : rows) {
			if (field(row, name).equals(value) && (name2 == null || field(row, name2).equals(value2))) {
				found.add(row);
			}
		}
		return found;
	}

	private static JsonObject find(JsonArray rows, String name, String value) {
		for (JsonElement row : rows) {
			if (field(row, name).equals(value)) {
				return row.getAsJsonObject();
			}
		}
		return null;
	}

	private static boolean remove(JsonArray rows, String name, String value) {
		for (Iterator<JsonElement> it = rows.iterator(); it.hasNext(); ) {
			if (field(it.next(), name).equals(value)) {
				it.remove();
				return true;
			}
		}
		return false;
	}

	private static JsonObject update(JsonObject row, Map<String, String> params, String... names) {
		if (row == null) {
			return reply(false, "记录不存在");
		}
		for (String name : names) {
			if (name.equals("safeRange")) {
				row.addProperty(name, Integer.parseInt(params.get(name)));
			} else {
				row.addProperty(name, params.get(name));
			}
		}
		return reply(true, "");
	}

	private static JsonObject reply(boolean success, Object data) {
		JsonObject reply = new JsonObject();
		reply.addProperty("success", success);
		if (data instanceof JsonElement) {
			reply.add("data", (JsonElement) data);
		} else {
			reply.addProperty("data", (String) data);
		}
		JsonObject entry = new JsonObject();
		entry.add("reply", reply);
		return entry;
	}
}
