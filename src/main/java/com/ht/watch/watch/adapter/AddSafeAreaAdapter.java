/*
 * Lists map search results (PoiItem) one per row, with the item's toString as the title and a
 * combined address below. Rows are recycled through a ViewHolder stored in the view's tag. The
 * list is read directly on each call, so the caller refreshes the view with notifyDataSetChanged
 * after changing it.
 */
package com.ht.watch.watch.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.ht.watch.util.StringJudgeUtil;
import com.uzmap.pkg.uzcore.UZResourcesIDFinder;

import java.util.List;

public class AddSafeAreaAdapter extends BaseAdapter {

	private List<PoiItem> list;
	private Context context;
	
	public AddSafeAreaAdapter(List<PoiItem> list, Context context) {
		this.list = list;
		this.context = context;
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
		ViewHolder viewHolder;
		// A row is inflated only when no recycled view is offered; the holder then saves the two
		// lookups for reuse.
		if(convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(UZResourcesIDFinder.getResLayoutID("adapter_add_safe_area"), null);
			viewHolder.addr_name = (TextView) convertView.findViewById(UZResourcesIDFinder.getResIdID("addr_name"));
			viewHolder.addr_addr = (TextView) convertView.findViewById(UZResourcesIDFinder.getResIdID("addr_addr"));
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.addr_name.setText(list.get(position).toString());
		String addr = getAddr(list.get(position));
		viewHolder.addr_addr.setText(addr);
		return convertView;
	}

	/**
	 * Joins province, city and snippet with no separator, skipping any part isStrOk rejects; when
	 * all three are rejected the result is an empty string.
	 */
	public String getAddr(PoiItem poiInfo) {
		String addr = "";
		if(StringJudgeUtil.isStrOk(poiInfo.getProvinceName())) {
			addr += poiInfo.getProvinceName();
		}
		if(StringJudgeUtil.isStrOk(poiInfo.getCityName())) {
			addr += poiInfo.getCityName();
		}
		if(StringJudgeUtil.isStrOk(poiInfo.getSnippet())) {
			addr += poiInfo.getSnippet();
		}
		return addr;
	}
	
	class ViewHolder {
		TextView addr_name;
		TextView addr_addr;
	}
}
