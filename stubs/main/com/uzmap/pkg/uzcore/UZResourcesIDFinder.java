/*
 * Stand-in for the APICloud engine's resource finder (the engine is a host program that can't be
 * had here): looks a resource up by name in the running application's package; 0 when absent.
 */
package com.uzmap.pkg.uzcore;

import android.app.ActivityThread;
import android.app.Application;

public class UZResourcesIDFinder {

	private static int find(String name, String type) {
		Application app = ActivityThread.currentApplication();
		return app.getResources().getIdentifier(name, type, app.getPackageName());
	}

	public static int getResLayoutID(String name) {
		return find(name, "layout");
	}

	public static int getResIdID(String name) {
		return find(name, "id");
	}

	public static int getResDrawableID(String name) {
		return find(name, "drawable");
	}

	public static int getResAnimID(String name) {
		return find(name, "anim");
	}

	public static int getAppIcon() {
		return ActivityThread.currentApplication().getApplicationInfo().icon;
	}
}
