/*
 * Turns step-log records into rows that show each record's creation time and the distance walked.
 * Rows are recycled through a ViewHolder kept in the view's tag, and each call reads straight from
 * the list passed in. Distance is derived from the step count at 0.6 m per step.
 */
package com.ht.watch.watch.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ht.watch.modle.HealthWatchStepLog;
import com.uzmap.pkg.uzcore.UZResourcesIDFinder;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.List;

public class StepAdapter extends BaseAdapter {

	private List<HealthWatchStepLog> list;
	private Context context;
	//日期格式化处理
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	public StepAdapter(List<HealthWatchStepLog> list, Context context) {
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
		if(convertView == null) {
			viewHolder = new ViewHolder();
			// Rows use the heart-rate row layout; ms_time takes the time and ms_value the
			// distance.
			convertView = LayoutInflater.from(context).inflate(UZResourcesIDFinder.getResLayoutID("adapter_ms_heart_rate"), null);
			viewHolder.ms_time = (TextView) convertView.findViewById(UZResourcesIDFinder.getResIdID("ms_time"));
			viewHolder.ms_value = (TextView) convertView.findViewById(UZResourcesIDFinder.getResIdID("ms_value"));
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// getCreateTime must be non-null; the shared formatter is only used from getView on the UI
		// thread.
		viewHolder.ms_time.setText(dateFormat.format(list.get(position).getCreateTime()));
		// Rounds up to whole meters: 7 steps give about 4.2 m, shown as 5米, and 1000 steps show as
		// 600米.
		viewHolder.ms_value.setText(getMeter(list.get(position).getStepNum()).setScale(0, RoundingMode.UP) + "米");
		return convertView;
	}

	// 步数按每步0.6米换算为距离
	private BigDecimal getMeter(long stepNum) {
		BigDecimal steps = new BigDecimal(stepNum);
		BigDecimal stepLength = new BigDecimal(0.6);
		return steps.multiply(stepLength);
	}
	
	class ViewHolder {
		TextView ms_time;
		TextView ms_value;
	}
	
}
