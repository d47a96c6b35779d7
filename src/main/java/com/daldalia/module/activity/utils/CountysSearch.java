/*
 * Checks whether a community search has a filter to send and, if so, hands the region code and
 * name to the module's success callback as JSON text.
 */
package com.daldalia.module.activity.utils;

import com.google.gson.JsonObject;
import com.daldalia.module.CommunityChoicModule;

import org.json.JSONException;
import org.json.JSONObject;

public class CountysSearch {
	
	/**
	 * Returns false when regionCode equals cityRegionCode and name is empty, for example ("A", "",
	 * "A"); otherwise it sends and returns true.
	 */
	public static boolean searchPhp(String regionCode,String name, String cityRegionCode){
		boolean isState = false;
		// regionCode and name are dereferenced here, so both must be non-null.
		if (!regionCode.equals(cityRegionCode)||name.length()!=0) {
			JsonObject returnjsonObject = new JsonObject();
			if (regionCode == null) {
				returnjsonObject.addProperty("regionCode", "");
			}else {
				returnjsonObject.addProperty("regionCode", regionCode);
			}
			if (name == null) {
				returnjsonObject.addProperty("name", "");
			}else {
				returnjsonObject.addProperty("name", name);
			}
			try {
				JSONObject SendJson=new JSONObject();
				// "data" holds the parameters as a JSON string, not as a nested object.
				SendJson.put("data",returnjsonObject.toString());
				SendJson.put("success","1");
				CommunityChoicModule.moduleContext.success(SendJson, false);
				isState = true;
			} catch (JSONException e) {
				e.printStackTrace();
				// The result stays true even if building the message threw.
				isState = true;
			}
		}else {
			isState = false;
		}
		return isState;
	}
}
