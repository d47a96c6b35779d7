/*
 * Shows a time picker that opens on the current hour and minute and, on confirm, sends the chosen
 * time back through the module context as a zero-padded "HH:mm" string. startDialog builds the
 * whole dialog. It sets the content layout and wires both pickers so each change is copied into
 * the public hour and minute fields. It then seeds those fields from the clock, pushes them into
 * the pickers and wires the two buttons. The confirm handler reads only the fields, so they must
 * follow the pickers.
 */
package com.dorrobex.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.text.format.Time;
import android.view.View;
import android.widget.Button;
import android.widget.NumberPicker;

import com.uzmap.pkg.uzcore.UZResourcesIDFinder;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONException;
import org.json.JSONObject;

public class ShowTime {
	private UZModuleContext moduleContext;
	private Context context;
	private AlertDialog dialog;
	private NumberPicker hourPicker,minutePicker;
	public int hour,minute;
	
	public ShowTime(UZModuleContext moduleContext){
		this.moduleContext = moduleContext;
		this.context = moduleContext.getContext();
		
	}

	public void startDialog() {
		// show() runs first so the dialog's own setup is finished before setContentView swaps in
		// the custom layout. Every findViewById call below depends on that layout being in place.
		dialog = new AlertDialog.Builder(context).create();
		dialog.show();
		int layoutId = UZResourcesIDFinder.getResLayoutID("mo_alert_time");
		dialog.getWindow().setContentView(layoutId);
		int hourPickerId = UZResourcesIDFinder.getResIdID("hourpicker");
		hourPicker = (NumberPicker) dialog.findViewById(hourPickerId);
		hourPicker.setMaxValue(23);
		hourPicker.setMinValue(0);
		hourPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				hour = newVal;
			}
		});
		int minutePickerId = UZResourcesIDFinder.getResIdID("minuteicker");
		minutePicker = (NumberPicker) dialog.findViewById(minutePickerId);
		minutePicker.setMaxValue(59);
		minutePicker.setMinValue(0);
		minutePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				minute = newVal;
			}
		});
		// initData must run before initPicker, because initPicker copies the fields into the
		// pickers; at 9:05 the pickers open on 9 and 5.
		initData();
		initPicker();
		int btCloseId = UZResourcesIDFinder.getResIdID("btClose");
		Button btClose = (Button)dialog.findViewById(btCloseId);
		btClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		int btSureId = UZResourcesIDFinder.getResIdID("btSure");
		Button btSure = (Button)dialog.findViewById(btSureId);
		btSure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					JSONObject sendObj = new JSONObject();
					JSONObject jsonObject = new JSONObject();
					// %02d pads each part to two digits, so hour 9 and minute 5 give "09:05". The
					// inner object is sent as a JSON string under data, not as a nested object.
					jsonObject.put("time", String.format("%02d:%02d", hour,minute));
					sendObj.put("data", jsonObject.toString());
					sendObj.put("success", "1");
					moduleContext.success(sendObj, false);
					dialog.dismiss();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

	}
	private void initPicker(){
		hourPicker.setValue(hour);
		minutePicker.setValue(minute);
	}

	private void initData() {
		Time time = new Time();
		time.setToNow();
		hour = time.hour;
		minute = time.minute;
	}
	
	
}
