package com.daldalia.tools;

import android.bluetooth.BluetoothManager;
import android.content.Context;

import com.daldalia.connect.ConnectActivity;
import com.daldalia.module.BlueToothModule;

/**
 * Holds what the Bluetooth module, its tools and the connect screen share: one instance per
 * process.
 */
public class GetterTools {

	private static GetterTools instance;

	private BlueToothModule blueToothModule;
	private BloodPressureServiceTools bloodPressureServiceTools;
	private ConnectActivity activity;

	/**
	 * Synchronized so two threads can never create separate instances.
	 */
	public static synchronized GetterTools getInstance() {
		if (instance == null) {
			instance = new GetterTools();
		}
		return instance;
	}

	public void setBlueToothModule(BlueToothModule blueToothModule) {
		this.blueToothModule = blueToothModule;
	}

	public BlueToothModule getBlueToothModule() {
		return blueToothModule;
	}

	/** The Bluetooth service of the module's page; setBlueToothModule must have run. */
	public BluetoothManager getmBluetoothManager() {
		// Throws NullPointerException if setBlueToothModule has not run yet.
		return (BluetoothManager) blueToothModule.getContext().getSystemService(Context.BLUETOOTH_SERVICE);
	}

	/** Made once, on the module's page, which is the Activity its scan results are posted to. */
	public BloodPressureServiceTools getBloodPressureServiceTools() {
		// Needs the module set before the first call. The tools keep the context of that module,
		// and a later setBlueToothModule does not rebuild them.
		if (bloodPressureServiceTools == null) {
			bloodPressureServiceTools = new BloodPressureServiceTools(blueToothModule.getContext());
		}
		return bloodPressureServiceTools;
	}

	/** The glucose meter is reached through the same tools. */
	public BloodPressureServiceTools getGlucoseMeterTools() {
		return getBloodPressureServiceTools();
	}

	public void setActivity(ConnectActivity activity) {
		// The screen stays held here until another one, or null, is set.
		this.activity = activity;
	}

	public ConnectActivity getActivity() {
		return activity;
	}
}
