package com.ht.watch.action;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The watch screens that are open, in the order they were opened.
 */
public class ActionController {

	private static ActionController instance;
	private final List<Activity> activities = new ArrayList<Activity>();

	public static synchronized ActionController getInstance() {
		if (instance == null) {
			instance = new ActionController();
		}
		return instance;
	}

	public void setInActivitys(Activity activity) {
		activities.add(activity);
	}

	/** The open screens, oldest first; closed ones are dropped. */
	public List<Activity> getActivities() {
		for (int i = activities.size() - 1; i >= 0; i--) {
			if (activities.get(i).isFinishing() || activities.get(i).isDestroyed()) {
				activities.remove(i);
			}
		}
		return activities;
	}
}
