package com.ht.watch.watch.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ht.watch.modle.DevicePhone;
import com.ht.watch.ui.slidelistview.SlideView;
import com.ht.watch.ui.slidelistview.SlideViewClickListerner;
import com.ht.watch.watch.FamilyNumberActivity;

import java.util.List;

/**
 * The family or SOS numbers: a tap edits one, sliding it shows its delete button.
 */
public class FamiluNumberAdapter extends BaseAdapter {

	private final List<DevicePhone> list;
	private final FamilyNumberActivity activity;

	public FamiluNumberAdapter(List<DevicePhone> list, FamilyNumberActivity activity) {
		this.list = list;
		this.activity = activity;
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
		DevicePhone phone = list.get(position);
		// A new row is built on every call and convertView is never reused, so a row's slide state
		// and listeners can't carry over from another position.
		SlideView row = new SlideView(activity);
		row.setContentText(phone.getName() + "  " + phone.getPhone());
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps and deletes pass the row's position; the activity resolves it against its
				// own list.
				activity.listViewItemClickListener(position);
			}
		});
		row.setClickListener(new SlideViewClickListerner() {
			@Override
			public void onClick() {
				activity.listViewDeleteDataClickListener(position);
			}
		});
		// The phone keeps the row built for it last; a redraw replaces it.
		phone.slideView = row;
		return row;
	}
}
