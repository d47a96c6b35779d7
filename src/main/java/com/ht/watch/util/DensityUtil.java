package com.ht.watch.util;

import android.content.Context;

public class DensityUtil {

	/** dp to pixels on this screen, rounded. */
	public static int dip2px(Context context, float dpValue) {
		return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
