package com.ht.watch.watch.pageradapter;

import android.view.View;

import java.util.List;

/**
 * The measuring pages (heart rate, blood pressure), one view each.
 */
public class MeasurePagerAdapter extends MainPagerAdapter {

	/**
	 * Behaves exactly like the main pager; only the type differs.
	 */
	public MeasurePagerAdapter(List<View> views) {
		super(views);
	}
}
