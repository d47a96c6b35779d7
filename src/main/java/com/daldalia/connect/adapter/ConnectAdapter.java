/*
 * Fills a list view with the Bluetooth devices held in a list that the caller owns. Each row is
 * inflated from adapter_connect. Since the adapter keeps the caller's list, it shows added devices
 * only after notifyDataSetChanged.
 */
package com.daldalia.connect.adapter;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.uzmap.pkg.uzcore.UZResourcesIDFinder;

import java.util.List;

/**
 * 搜索到的设备列表: each device's name and address.
 */
public class ConnectAdapter extends BaseAdapter {

	private Context mContext;
	private List<BluetoothDevice> list;

	public ConnectAdapter(Context mContext, List<BluetoothDevice> list) {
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
		return position;
	}

	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			// A recycled row is reused as it is. Only a new row is inflated, and both text views
			// are rewritten for every position.
			view = LayoutInflater.from(mContext).inflate(UZResourcesIDFinder.getResLayoutID("adapter_connect"), parent, false);
		}
		((TextView) view.findViewById(UZResourcesIDFinder.getResIdID("connectName"))).setText(list.get(position).getName());
		((TextView) view.findViewById(UZResourcesIDFinder.getResIdID("connectAddress"))).setText(list.get(position).getAddress());
		return view;
	}
}
