/*
 * Makes sure the phone's Bluetooth radio is on. compare asks initialize whether a manager and an
 * adapter exist and the adapter is enabled; if any of these fails, it calls openBluetooth.
 * openBluetooth turns the adapter on directly through enable(). Both steps share the manager and
 * adapter cached in static fields.
 */
package com.daldalia.old.utils;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.util.Log;

public class CompareOpenBlueTooth {
	private static BluetoothAdapter mBluetoothAdapter;
	private static BluetoothManager mBluetoothManager;

	/**
	 * 比较手机蓝牙功能是否打开
	 */
	public static void compare(Context mContext) {
		boolean flag = initialize(mContext);
		if (!flag) {// 打开蓝牙
			openBluetooth(mContext);
		}
	}

	// 检查蓝牙是否可用并已开启
	@SuppressLint("NewApi")
	private static boolean initialize(Context mContext) {
		// The manager is fetched only once and then kept, while the adapter is read again on every
		// call.
		if (mBluetoothManager == null) {
			mBluetoothManager = (BluetoothManager) mContext
					.getSystemService(Context.BLUETOOTH_SERVICE);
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
		// Returns false both when Bluetooth is off and when no adapter could be obtained, so
		// compare tries to enable in either case.
		return mBluetoothAdapter.isEnabled();
	}

	// 启动蓝牙
	@SuppressLint("NewApi")
	private static void openBluetooth(Context mContext) {
		mBluetoothManager = (BluetoothManager) mContext
				.getSystemService(Context.BLUETOOTH_SERVICE);
		mBluetoothAdapter = mBluetoothManager.getAdapter();
		if (mBluetoothAdapter != null) {
			if (!mBluetoothAdapter.isEnabled())
				mBluetoothAdapter.enable();
		}
	}
}
