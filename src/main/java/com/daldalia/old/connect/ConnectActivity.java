package com.daldalia.old.connect;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.daldalia.old.connect.adapter.ConnectAdapter;
import com.daldalia.old.module.BlueToothModule;
import com.daldalia.old.service.BloodPressureServiceTools;
import com.daldalia.old.service.EarTemperatureServiceTools;
import com.daldalia.old.service.GlucoseMeterServiceTools;
import com.daldalia.old.utils.UILoadingDialog;
import com.uzmap.pkg.uzcore.UZResourcesIDFinder;

import java.util.List;

/**
 * Shows scanned Bluetooth devices and connects to the one tapped, using the service chosen by the
 * "type" extra.
 */
public class ConnectActivity extends Activity {
	private ListView mListView;
	private static ConnectAdapter mAdapter;
	public static List<BluetoothDevice> deviceList;
	private static Context context;
	private ImageView animLoading;
	private int type;
	private UILoadingDialog uILoadingDialog;
	public static Context getActivity(){
		return context;
		
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(UZResourcesIDFinder.getResLayoutID("activity_connect"));
		context = this;
		// The launching intent must carry extras with an int "type"; with no extras at all this
		// line throws, and an absent key reads as 0, so no device case runs.
		type = this.getIntent().getExtras().getInt("type");
		initView();
		startAnim();
	}
	private void startAnim() {
		animLoading = (ImageView) findViewById(UZResourcesIDFinder.getResIdID("loadingImgV"));
		int anim = UZResourcesIDFinder.getResAnimID("loading_animation");
		Animation loadingAnimation = AnimationUtils.loadAnimation(this, anim);
		animLoading.startAnimation(loadingAnimation);
	}
	/**
	 * 设备列表与返回按钮；type 1 血压仪，2 耳温仪，3 血糖仪
	 */
	private void initView() {
		mListView = (ListView) findViewById(UZResourcesIDFinder.getResIdID("listViewConnect"));
		// deviceList is static and not created here, so it must be set before this activity
		// starts; onDestroy sets it back to null.
		mAdapter = new ConnectAdapter(this, deviceList);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A new dialog is made on every tap and none is dismissed in this class.
				uILoadingDialog = new UILoadingDialog(ConnectActivity.this, null);
				uILoadingDialog.show();
				// Type picks which service connects: 1 blood pressure, 2 ear temperature, 3
				// glucose; any other value only shows the dialog.
				switch (type) {
				case 1:
					BlueToothModule.getBloodPressureServiceTools().connect(deviceList.get(position).getAddress());
					break;
				case 2:
					BlueToothModule.getEarTemperatureServiceTools().connect(deviceList.get(position).getAddress());
					break;
				case 3:
					BlueToothModule.getGlucoseMeterServiceTools().connect(deviceList.get(position).getAddress());
					break;

				default:
					break;
				}
				
			}
		});
		
		((ImageView)findViewById(UZResourcesIDFinder.getResIdID("btnBackConnect"))).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ConnectActivity.this.finish();
				// finish() only schedules closing, so the disconnect below still runs in this
				// handler.
				switch (type) {
				case 1:
					BlueToothModule.getBloodPressureServiceTools().disConnect();
					break;
				case 2:
					BlueToothModule.getEarTemperatureServiceTools().disConnect();
					break;
				case 3:
					BlueToothModule.getGlucoseMeterServiceTools().disConnect();
					break;

				default:
					break;
				}
			}
		});
	}
	
	/**
	 * Adds a device only when its address is new, so repeated scan results for one device show
	 * once in the list. Needs deviceList and mAdapter to be set, which holds only between onCreate
	 * and onDestroy.
	 */
	public static void updateListView(BluetoothDevice device){
		if (!isHaveTheDevice(device)) {
			deviceList.add(device);
			mAdapter.notifyDataSetChanged();
		}
		
		
	}
	
	/**
	 * Devices match by address string, not object identity, so two objects for the same device
	 * count as one.
	 */
	private static boolean isHaveTheDevice(BluetoothDevice device){
		for (int i = 0; i < deviceList.size(); i++) {
			if (deviceList.get(i).getAddress().equals(device.getAddress())) {
				return true;
			}
		}
		return false;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the shared list and the open-activity flags once the screen is gone; a short
		// pause keeps them, so the list still takes taps and new devices.
		deviceList = null;
		BloodPressureServiceTools.isOpenActivity = false;
		EarTemperatureServiceTools.isOpenActivity = false;
		GlucoseMeterServiceTools.isOpenActivity = false;
	}
	@Override
	protected void onResume() {
		super.onResume();
	}

}
