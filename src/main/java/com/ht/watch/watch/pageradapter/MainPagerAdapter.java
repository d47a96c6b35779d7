package com.ht.watch.watch.pageradapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * The watch pages, one view each, from a list that the screen refills.
 */
public class MainPagerAdapter extends PagerAdapter {

	private final List<View> views;

	public MainPagerAdapter(List<View> views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page's key is its view, the same object instantiateItem returns.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = views.get(position);
		// addView throws if the view still has a parent, so a view left in another container is
		// detached first.
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	/** A page no longer in the list is dropped when the list changes. */
	@Override
	public int getItemPosition(Object object) {
		// A page still in the list keeps its view, at its new index.
		int position = views.indexOf(object);
		return position < 0 ? POSITION_NONE : position;
	}
}
