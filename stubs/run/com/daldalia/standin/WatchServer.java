/*
 * Stand-in for the smart watch's server (it can't be had here), the part of StandInServer under
 * /watch/healthWatchAction/: it keeps in memory the watches that users bind and unbind, their
 * family and SOS numbers and their safe areas, and answers as the app's models read them
 * ({"success": true, "data": ...}, dates as "yyyy-MM-dd HH:mm:ss"). Anything else under /watch/
 * (the token, the measuring request, the step, heart-rate, blood-pressure and location logs) is
 * answered from the run's data file. It also stands for the watch itself: when the measuring
 * request (sendTest, type 1 heart rate, 2 blood pressure) is answered, the watch of that watchMd5
 * takes a reading with the values of the matching entry's "reading"; the heart-rate and
 * blood-pressure logs (page 1) and getWatchLastLog give the readings taken first.
 */
package com.daldalia.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

class WatchServer {

	private static final String PREFIX = "/watch/healthWatchAction/";
	private final JsonArray devices = new JsonArray();
	private final JsonArray phones = new JsonArray();
	private final JsonArray areas = new JsonArray();
	/** The readings that the watches took, by type ("1", "2") and watch, newest first. */
	private final Map<String, JsonArray> readings = new HashMap<String, JsonArray>();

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

	/** The data file's entry for the path, with the readings that the watches took. */
	synchronized JsonObject measured(String path, Map<String, String> params, JsonObject found) {
		String name = path.startsWith(PREFIX) ? path.substring(PREFIX.length()) : "";
		if (name.equals("sendTest") && found != null && found.has("reading")) {
			boolean heart = "1".equals(params.get("type"));
			JsonObject reading = new JsonObject();
			reading.addProperty(heart ? "healthWatchHeartRateId" : "healthWatchBloodPressureLogId", UUID.randomUUID().toString());
			reading.addProperty("deviceMd5", params.get("watchMd5"));
			for (String value : heart ? new String[] {"heartRateNum"} : new String[] {"systolicPressure", "diastolicPressure"}) {
				reading.add(value, found.getAsJsonObject("reading").get(value));
			}
			reading.addProperty("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			JsonArray taken = new JsonArray();
			taken.add(reading);
			taken.addAll(taken(params.get("type"), params.get("watchMd5")));
			readings.put(params.get("type") + params.get("watchMd5"), taken);
		} else if ((name.equals("findHeartRateLogList") || name.equals("findBloodPressureLogList")) && "1".equals(params.get("page"))) {
			JsonArray taken = taken(name.equals("findHeartRateLogList") ? "1" : "2", params.get("devicemd5"));
			if (taken.size() > 0) {
				JsonObject entry = found != null ? found.deepCopy() : reply(true, new JsonArray());
				taken.addAll(entry.getAsJsonObject("reply").getAsJsonArray("data"));
				entry.getAsJsonObject("reply").add("data", taken);
				return entry;
			}
		} else if (name.equals("getWatchLastLog") && found != null) {
			JsonObject entry = found.deepCopy();
			for (String[] last : new String[][] {{"1", "healthWatchHeartRateLog"}, {"2", "healthWatchBloodPressureLog"}}) {
				JsonArray taken = taken(last[0], params.get("devicemd5"));
				if (taken.size() > 0) {
					entry.getAsJsonObject("reply").getAsJsonObject("data").add(last[1], taken.get(0));
				}
			}
			return entry;
		}
		return found;
	}

	/** The readings of that type that the watch took, newest first. */
	private JsonArray taken(String type, String watch) {
		JsonArray taken = readings.get(type + watch);
		return taken == null ? new JsonArray() : taken.deepCopy();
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
