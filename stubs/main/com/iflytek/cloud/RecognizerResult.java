/* Stand-in for the iFlytek speech SDK (a speech service that can't be had here). */
package com.iflytek.cloud;

public class RecognizerResult {
	private final String json;

	public RecognizerResult(String json) {
		this.json = json;
	}

	/** The result JSON: {"ls": last?, "ws": [{"cw": [{"w": word}]}, ...]}. */
	public String getResultString() {
		return json;
	}
}
