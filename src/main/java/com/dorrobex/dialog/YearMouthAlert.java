/*
 * Shows a year-and-month picker that opens on the current month and, on confirm, returns the pick
 * through the module context as a "yyyy-MM" string. startDialog sets the layout, fills the year
 * and month fields from the calendar, configures the pickers from those fields, attaches change
 * listeners and finally wires the buttons. The listeners need the picker references that
 * initPicker stores, so this order matters. The year and month fields are the state that the
 * confirm handler reads.
 */
package com.dorrobex.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.NumberPicker;

import com.uzmap.pkg.uzcore.UZResourcesIDFinder;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class YearMouthAlert {
	private AlertDialog dialog;
	private Context context;
	private UZModuleContext moduleContext;
	
	private NumberPicker yearpicker,monthpicker;
	private int year,month;
	public YearMouthAlert(UZModuleContext moduleContext){
		this.moduleContext = moduleContext;
		this.context = moduleContext.getContext();
	}
	
	public void startDialog(){
		dialog = new AlertDialog.Builder(context).create();
		dialog.show();
		int layoutId = UZResourcesIDFinder.getResLayoutID("mo_yearmouth_alert");
		dialog.getWindow().setContentView(layoutId);
		initData();
		initPicker();
		initClickListen();
		initReturn();
	}
	private void initData(){
		Calendar calendar = Calendar.getInstance();
		year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0, so 1 is added to fit the picker's 1 to 12 range; the third
		// month reads 2 and becomes 3.
		month = calendar.get(Calendar.MONTH)+1;
	}
	/**
	 * Looks up both pickers, sets their ranges (year 1 to 9999, month 1 to 12) and selects the
	 * values held in the fields. Each picker change runs this again.
	 */
	private void initPicker(){
		int yearpickerID = UZResourcesIDFinder.getResIdID("myearpicker");
		int monthpickerID = UZResourcesIDFinder.getResIdID("mmouthPicker");
		yearpicker = (NumberPicker)dialog.findViewById(yearpickerID);
		monthpicker = (NumberPicker)dialog.findViewById(monthpickerID);
		yearpicker.setMaxValue(9999);
		yearpicker.setMinValue(1);
		yearpicker.setValue(year);
		monthpicker.setMaxValue(12);
		monthpicker.setMinValue(1);
		monthpicker.setValue(month);
	}
	private void initClickListen(){
		yearpicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				year = newVal;
				initPicker();
			}
		});
		monthpicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				month = newVal;
				initPicker();
			}
		});
	}
	private void initReturn(){
		// Close only dismisses the dialog and sends no result.
		int btCloseID = UZResourcesIDFinder.getResIdID("btClose");
		int btSureID = UZResourcesIDFinder.getResIdID("btSure");
		Button btClose = (Button)dialog.findViewById(btCloseID);
		btClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		Button btSure = (Button)dialog.findViewById(btSureID);
		btSure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				JSONObject sendObj = new JSONObject();
				JSONObject jsonObject = new JSONObject();
				try {
					// The year is padded to four digits and the month to two, so year 5 and month
					// 3 give "0005-03". The object travels as a string under data.
					jsonObject.put("date", String.format("%04d-%02d", year,month));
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
	
}
