package com.dalretec.eltavex.sdk.core.bluetooth;

import java.io.IOException;

/**
 * 蓝牙事件回调: what the Bluetooth manager reports to the SDK.
 */
public interface BluetoothListener {
	/** A door was found: the matching key, or the device. */
	void discovery(Object object);

	/**
	 * The scan ended without finding a door.
	 */
	void not_discovery();

	/**
	 * The connection to a door is open. An IOException thrown here goes back to the caller.
	 */
	void connected() throws IOException;

	/** The notification descriptor of the door's link is written: data may be sent. */
	void write_desdone();

	void write_message(byte[] message);

	void read_message(byte[] message, int size) throws IOException;

	void not_connected(int flag);

	void disconnected();
}
