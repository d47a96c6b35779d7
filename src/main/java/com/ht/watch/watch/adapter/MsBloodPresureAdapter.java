package com.ht.watch.watch.adapter;

import android.content.Context;

import com.ht.watch.modle.HealthWatchBloodPressureLog;

import java.util.Date;
import java.util.List;

/**
 * List adapter for blood-pressure logs: the time and the high/low pressure of each.
 */
public class MsBloodPresureAdapter extends MsHeartRoteAdapter {

	public MsBloodPresureAdapter(List<HealthWatchBloodPressureLog> list, Context context) {
		// Goes through the protected constructor, since the public one takes only heart-rate logs.
		super(context, list);
	}

	@Override
	protected Date time(Object log) {
		return ((HealthWatchBloodPressureLog) log).getCreateTime();
	}

	@Override
	protected String value(Object log) {
		HealthWatchBloodPressureLog blood = (HealthWatchBloodPressureLog) log;
		// For example, 128 and 84 show as "128/84", with no unit.
		return blood.getSystolicPressure() + "/" + blood.getDiastolicPressure();
	}
}
