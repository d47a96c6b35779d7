/*
 * Shows or hides a placeholder block, looked up by the resource id "no_data_view_watch", and fills
 * its "nodatawhat" text view. Each action has two overloads: one searches the Activity's whole
 * window, the other searches only the subtree of a given view, such as an inflated fragment or
 * list layout.
 */
package com.ht.watch.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.uzmap.pkg.uzcore.UZResourcesIDFinder;

public class NodataView {

	/**
	 * The context must be an Activity, because the cast fails otherwise. The message text is set
	 * only here, and hiding leaves the last text in place.
	 */
	public static void setNoDataShow(Context context, String showStr) {
		RelativeLayout rel = (RelativeLayout) ((Activity) context)
				.findViewById(UZResourcesIDFinder.getResIdID("no_data_view_watch"));
		rel.setVisibility(RelativeLayout.VISIBLE);
		TextView tvShow = (TextView) ((Activity) context).findViewById(UZResourcesIDFinder
				.getResIdID("nodatawhat"));
		tvShow.setText(showStr);
	}

	public static void setNoDataShow(View contentView, String showStr) {
		RelativeLayout rel = (RelativeLayout) contentView
				.findViewById(UZResourcesIDFinder.getResIdID("no_data_view_watch"));
		rel.setVisibility(RelativeLayout.VISIBLE);
		TextView tvShow = (TextView) contentView.findViewById(UZResourcesIDFinder.getResIdID("nodatawhat"));
		tvShow.setText(showStr);
	}

	/**
	 * Uses GONE rather than INVISIBLE, so the hidden block takes up no layout space.
	 */
	public static void setNoDataHidden(Context context) {
		RelativeLayout rel = (RelativeLayout) ((Activity) context)
				.findViewById(UZResourcesIDFinder.getResIdID("no_data_view_watch"));
		rel.setVisibility(RelativeLayout.GONE);
	}

	public static void setNoDataHidden(View contentView) {
		RelativeLayout rel = (RelativeLayout) contentView
				.findViewById(UZResourcesIDFinder.getResIdID("no_data_view_watch"));
		rel.setVisibility(RelativeLayout.GONE);
	}
}
