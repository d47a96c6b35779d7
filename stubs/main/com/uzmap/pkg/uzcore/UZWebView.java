/*
 * Stand-in for the APICloud engine's web view (the engine is a host program that can't be had
 * here): it only ties the modules to the host Activity and hands them its activity results.
 */
package com.uzmap.pkg.uzcore;

import android.app.Activity;
import android.content.Intent;
import android.util.SparseArray;

import com.uzmap.pkg.uzcore.uzmodule.UZModule;

public class UZWebView {

	private final Activity activity;
	private final SparseArray<UZModule> waitingForResult = new SparseArray<UZModule>();

	public UZWebView(Activity activity) {
		this.activity = activity;
	}

	public Activity getActivity() {
		return activity;
	}

	/** Remembers which module asked for requestCode, so its result goes back to that module. */
	public void waitForResult(int requestCode, UZModule module) {
		waitingForResult.put(requestCode, module);
	}

	/** Called by the host Activity's onActivityResult. */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		UZModule module = waitingForResult.get(requestCode);
		if (module != null) {
			waitingForResult.remove(requestCode);
			module.onActivityResult(requestCode, resultCode, data);
		}
	}
}
