package com.ht.xunfei.service;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 听写结果解析
 */
public class JsonParser {

	/**
	 * The dictated text of one result: the first candidate of each word (ws[].cw[0].w), joined.
	 */
	public static String parseGrammarResult(String json) {
		StringBuilder text = new StringBuilder();
		try {
			JSONArray words = new JSONObject(json).getJSONArray("ws");
			for (int i = 0; i < words.length(); i++) {
				// Only the first candidate of each word is taken.
				text.append(words.getJSONObject(i).getJSONArray("cw").getJSONObject(0).getString("w"));
			}
		} catch (JSONException e) {
			// A missing key or malformed JSON ends parsing. The text gathered so far is returned,
			// possibly empty.
			e.printStackTrace();
		}
		return text.toString();
	}
}
