/*
 * Sets a view's height to a fixed share of the screen height, after taking 64dp off the top. The
 * three methods use 303, 51 and 248 parts out of 602, and these add up to exactly 602. Each one
 * also subtracts 2px.
 */
package com.ht.watch.util;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class SetLaylout {
	/**
	 * The view's parent must be a LinearLayout and the context must be an Activity, or a cast
	 * fails. Take a 1920px screen with a 192px offset: that leaves 1728, so 1728/602*303 truncates
	 * to 869, minus 2 gives 867. setRel2 then gives 144 and setRel3 gives 709.
	 */
	public static void setRel1(Context context, RelativeLayout linear) {
		DisplayMetrics metric = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metric);
		float height = metric.heightPixels- DensityUtil.dip2px(context, 64f);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) linear.getLayoutParams();
		params.height = (int) ((height / 602f) * 303f) - 2;
		linear.setLayoutParams(params);
	}

	public static void setRel2(Context context, RelativeLayout linear) {
		DisplayMetrics metric = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metric);
		float height = metric.heightPixels- DensityUtil.dip2px(context, 64f);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) linear.getLayoutParams();
		params.height = (int) ((height / 602f) * 51f) - 2;
		linear.setLayoutParams(params);
	}

	public static void setRel3(Context context, RelativeLayout linear) {
		DisplayMetrics metric = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metric);
		float height = metric.heightPixels- DensityUtil.dip2px(context, 64f);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) linear.getLayoutParams();
		params.height = (int) ((height / 602f) * 248f) - 2;
		linear.setLayoutParams(params);
	}
}
