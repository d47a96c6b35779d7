/*
 * Fills a list view from a list of Communitys that the caller shares. Each row is inflated from
 * mo_ht_childlist_item, and the community's name goes into its communitysListViewItem text.
 * Changes to the list show only after notifyDataSetChanged.
 */
package com.daldalia.module.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daldalia.module.activity.entity.Communitys;
import com.uzmap.pkg.uzcore.UZResourcesIDFinder;

import java.util.List;

/**
 * 小区列表: one row per community, showing its name.
 */
public class CommunitysAdapter extends BaseAdapter {

	private List<Communitys> list;
	private Context mContext;

	public CommunitysAdapter(Context mContext, List<Communitys> list) {
		this.mContext = mContext;
		this.list = list;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		// The position serves as the id, so ids move when the list changes.
		return position;
	}

	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			// Inflates a row only when the list view has none to recycle. The parent is passed for
			// layout params without attaching the row.
			view = LayoutInflater.from(mContext).inflate(UZResourcesIDFinder.getResLayoutID("mo_ht_childlist_item"), parent, false);
		}
		((TextView) view.findViewById(UZResourcesIDFinder.getResIdID("communitysListViewItem"))).setText(list.get(position).name);
		return view;
	}
}
