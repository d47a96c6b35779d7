/* Stand-in for the iFlytek speech SDK (a speech service that can't be had here). */
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {
	static String appId = "";

	/** params: "appid=ID"; recognizers made afterwards work only with a non-empty id. */
	public static SpeechUtility createUtility(Context context, String params) {
		appId = "";
		for (String pair : params.split(",")) {
			if (pair.startsWith("appid=")) {
				appId = pair.substring("appid=".length()).trim();
			}
		}
		return new SpeechUtility();
	}
}
