package com.ht.watch.watch.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ht.watch.modle.HealthWatchHeartRateLog;
import com.uzmap.pkg.uzcore.UZResourcesIDFinder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * List adapter for heart-rate logs: the time and the rate of each. MsBloodPresureAdapter shows
 * blood-pressure logs through it.
 */
public class MsHeartRoteAdapter extends BaseAdapter {

	/**
	 * The list is untyped so subclasses can show other logs. time and value do the casts, so a
	 * list of another type fails only when a row is drawn.
	 */
	private List<?> list;
	private Context context;
	//日期格式化处理
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	public MsHeartRoteAdapter(List<HealthWatchHeartRateLog> list, Context context) {
		this(context, list);
	}

	/**
	 * The parameters are in the opposite order to the public constructor's. With the same order,
	 * both would erase to (List, Context) and clash.
	 */
	protected MsHeartRoteAdapter(Context context, List<?> list) {
		this.list = list;
		this.context = context;
	}

	/** When the log was taken. */
	protected Date time(Object log) {
		return ((HealthWatchHeartRateLog) log).getCreateTime();
	}

	/** The reading, as the row shows it. */
	protected String value(Object log) {
		// For example, 72 shows as "72bpm".
		return ((HealthWatchHeartRateLog) log).getHeartRateNum() + "bpm";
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
		// A recycled row keeps its holder in its tag, so the views are looked up only when a row
		// is first inflated.
		if(convertView == null) {
			viewHolder = new ViewHolder();
			// Inflated with a null parent, so the layout's root layout params are not applied.
			convertView = LayoutInflater.from(context).inflate(UZResourcesIDFinder.getResLayoutID("adapter_ms_heart_rate"), null);
			viewHolder.ms_time = (TextView) convertView.findViewById(UZResourcesIDFinder.getResIdID("ms_time"));
			viewHolder.ms_value = (TextView) convertView.findViewById(UZResourcesIDFinder.getResIdID("ms_value"));
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.ms_time.setText(dateFormat.format(time(list.get(position))));
		viewHolder.ms_value.setText(value(list.get(position)));
		return convertView;
	}

	class ViewHolder {
		TextView ms_time;
		TextView ms_value;
	}
	
}
