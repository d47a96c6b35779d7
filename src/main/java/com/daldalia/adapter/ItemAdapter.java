/*
 * Backs a list view with a list of Floor entries that the caller shares. Each row is the
 * platform's single-line item, and each row's id is its position.
 */
package com.daldalia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daldalia.entity.Floor;

import java.util.List;

/**
 * Shows each row's buildingCode (rooms keep their houseCode there) in a one-line list item.
 */
public class ItemAdapter extends BaseAdapter {

	private Context mContext;
	private List<Floor> list;

	public ItemAdapter(Context mContext, List<Floor> list) {
		this.mContext = mContext;
		this.list = list;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	/**
	 * The id is the position, so it changes whenever rows are added to or taken out of the list.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			// Inflates only when no recycled row is given. Passing the parent with attach false
			// gives layout params and leaves adding the row to the list view.
			view = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) view.findViewById(android.R.id.text1)).setText(list.get(position).buildingCode);
		return view;
	}
}
