package com.ht.watch.watch.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ht.watch.modle.SafeArea;
import com.ht.watch.ui.slidelistview.SlideView;
import com.ht.watch.ui.slidelistview.SlideViewClickListerner;
import com.ht.watch.watch.SafeAreaActivity;

import java.util.List;

/**
 * The safe areas: a tap edits one, sliding it shows its delete button.
 */
public class SafeAreaAdapter extends BaseAdapter {

	/**
	 * The constructor leaves this unset. setmMessageItems must run before the list asks for a
	 * count, or getCount throws a NullPointerException.
	 */
	private List<SafeArea> list;
	private final SafeAreaActivity activity;

	public SafeAreaAdapter(SafeAreaActivity activity) {
		this.activity = activity;
	}

	/**
	 * Keeps the caller's list itself rather than a copy.
	 */
	public void setmMessageItems(List<SafeArea> list) {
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		SafeArea area = list.get(position);
		// A fresh row on every call, as convertView is never reused. Its slide state never belongs
		// to another area.
		SlideView row = new SlideView(activity);
		row.setContentText(area.getName() + "  " + area.getRoad());
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.updateSafeArea(position);
			}
		});
		row.setClickListener(new SlideViewClickListerner() {
			@Override
			public void onClick() {
				activity.deleteSafeArea(position);
			}
		});
		// The area keeps the row built for it last.
		area.slideView = row;
		return row;
	}
}
