/*
 * Builds a JSON payload from a region code and a county name and passes it, wrapped with a success
 * flag, to the module context held statically by HTDB4CityModule. A null region code is replaced
 * by the one in CityActivity.JSONSTRING.
 */
package com.ht.db4city.util;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ht.db4city.activity.CityActivity;
import com.ht.module.HTDB4CityModule;

import org.json.JSONException;
import org.json.JSONObject;

public class CountysSearch {
	/**
	 * @ para regionCode 行政区划代码
	 * @ para name       区县名称
	 */
	public static void searchPhp(String regionCode,String name) {
		JsonObject object=new JsonObject();
		if(regionCode==null){//如果参数传入null，自动获取JS传入的regionCode
			JsonObject obj=new Gson().fromJson(CityActivity.JSONSTRING, JsonObject.class);
			object.addProperty("regionCode", obj.get("regionCode").getAsString());
		}else{
			object.addProperty("regionCode", regionCode);
		}
		object.addProperty("name", name);
		try {
			JSONObject sendJson = new JSONObject();
			// The payload goes in as a JSON string under "data", not as a nested object.
			sendJson.put("data", object.toString());
			sendJson.put("success", "1");
			HTDB4CityModule.moduleContextStartSearchDB.success(sendJson, false);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
