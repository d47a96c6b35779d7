package com.dalretec.eltavex.sdk.core.bluetooth;

/**
 * 蓝牙参数
 */
public class BluetoothSettings {
	/** Pause between two written packets, in ms. */
	private static long writeInterval = 20;
	/** true keeps the GATT link after an error or a disconnection instead of making it anew. */
	private static boolean notReCreateGatt = false;

	/**
	 * Fixed at 20 ms. There is no setter, so only a code change alters it.
	 */
	public static long getWriteInterval() {
		return writeInterval;
	}

	public static boolean isNotReCreateGatt() {
		return notReCreateGatt;
	}

	/**
	 * Static, so it applies to every connection in the process from then on.
	 */
	public static void setNotReCreateGatt(boolean notReCreate) {
		notReCreateGatt = notReCreate;
	}
}
