package com.ht.watch.watch.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ht.watch.modle.SetData;
import com.ht.watch.util.DensityUtil;

import java.util.List;

/**
 * The settings rows: each one's icon and name.
 */
public class SetAdapter extends BaseAdapter {

	private final Context context;
	private final List<SetData> list;

	public SetAdapter(Context context, List<SetData> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a recycled TextView is reused; any other view gets a new one.
		TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		// 12dp converted to pixels for this screen. It is used for padding on every side and for
		// the gap between the icon and the text.
		int padding = DensityUtil.dip2px(context, 12f);
		row.setPadding(padding, padding, padding, padding);
		row.setGravity(Gravity.CENTER_VERTICAL);
		row.setCompoundDrawablePadding(padding);
		// The icon goes on the left only, since a 0 resource means no drawable.
		row.setCompoundDrawablesWithIntrinsicBounds(list.get(position).getSrcPic(), 0, 0, 0);
		row.setText(list.get(position).getName());
		return row;
	}
}
