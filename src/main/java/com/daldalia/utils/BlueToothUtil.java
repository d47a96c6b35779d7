/*
 * Makes sure the device's Bluetooth adapter exists and is switched on. The constructor takes the
 * manager from the GetterTools singleton. compare() asks initialize() whether the adapter is
 * present and enabled, and on a false answer hands over to openBluetooth(). openBluetooth()
 * fetches the manager from the system service again and asks the adapter to turn on.
 */
package com.daldalia.utils;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.util.Log;

import com.daldalia.tools.GetterTools;

public class BlueToothUtil {

	private Context context;
	private BluetoothManager mBluetoothManager;
	private BluetoothAdapter mBluetoothAdapter;

	public BlueToothUtil(Context context) {
		this.context = context;
		mBluetoothManager = GetterTools.getInstance().getmBluetoothManager();
		mBluetoothAdapter = mBluetoothManager.getAdapter();
	}

	/**
	 * Turning on is tried whenever initialize() returns false, whether the manager was missing,
	 * the adapter was missing or the adapter was off.
	 */
	public void compare() {
		if (!initialize()) {
			openBluetooth();
		}
	}

	@SuppressLint("NewApi")
	private boolean initialize() {

		if (mBluetoothManager == null) {
			mBluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
			if (mBluetoothManager == null) {
				Log.e("ht", "Unable to initialize BluetoothManager.");
				return false;
			}
		}

		mBluetoothAdapter = mBluetoothManager.getAdapter();
		if (mBluetoothAdapter == null) {
			Log.e("ht", "Unable to obtain a BluetoothAdapter.");
			return false;
		}

		// Returns true only when an adapter exists and is enabled; this result alone decides
		// whether openBluetooth() runs.
		return mBluetoothAdapter.isEnabled();
	}

	@SuppressLint("NewApi")
	private void openBluetooth() {
		// Reads the manager from the system service instead of reusing the field, so a null field
		// set earlier is replaced here.
		mBluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
		mBluetoothAdapter = mBluetoothManager.getAdapter();
		if (mBluetoothAdapter != null) {
			if (!mBluetoothAdapter.isEnabled()) {
				// enable() only starts switching on; the adapter is not necessarily on yet when
				// this method returns.
				mBluetoothAdapter.enable();
			}

		}
	}

}
