/*
 * Stand-in for the APICloud engine's call context (the engine is a host program that can't be had
 * here): the arguments of one JavaScript call and the way back to its callback. The host that
 * makes the call overrides success() to deliver the answer.
 */
package com.uzmap.pkg.uzcore.uzmodule;

import android.app.Activity;

import org.json.JSONObject;

public class UZModuleContext {

	private final Activity context;
	private final JSONObject params;

	public UZModuleContext(Activity context, JSONObject params) {
		this.context = context;
		this.params = params;
	}

	public Activity getContext() {
		return context;
	}

	/** "" when absent. */
	public String optString(String name) {
		return params.optString(name);
	}

	public int optInt(String name) {
		return params.optInt(name);
	}

	public long optLong(String name) {
		return params.optLong(name);
	}

	/** Answers the callback; delete false keeps the callback for later answers. */
	public void success(JSONObject result, boolean delete) {
	}
}
