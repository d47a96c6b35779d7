/*
 * Stand-in for the door SDK's BLE UART link (not in the tree), written from its callers: a GATT
 * client of a UART service (RX written, TX notified). It reports to MDBluetoothManager's receiver
 * with broadcasts ACTION_GATT_CONNECTED, _DISCONNECTED, _CONNECTED_FAILED, _SERVICES_DISCOVERED,
 * GATT_SERVICE_ERROR, ACTION_WRITE_DES_DONE, ACTION_WRITE_DATA_FAILED and ACTION_DATA_AVAILABLE
 * (bytes in the data extra), each under action(); CSRUartService uses its own names.
 */
package com.dalretec.eltavex.sdk.core.bluetooth;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;

import com.eltavex.sdk.common.util.SdkInfo;

import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

public abstract class BaseUartService extends Service {

	static final UUID UART_SERVICE = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");
	static final UUID RX = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e");
	static final UUID TX = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e");
	static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

	private BluetoothAdapter adapter;
	private BluetoothGatt gatt;
	private boolean connected;
	private final LinkedList<byte[]> pending = new LinkedList<byte[]>();

	/** The full name of a broadcast action. */
	protected String action(String name) {
		return SdkInfo.getPrefix() + ".md.NRF." + name;
	}

	protected String dataExtra() {
		return "com.md.NRF.EXTRA_DATA";
	}

	private void broadcast(String name, byte[] data) {
		Intent intent = new Intent(action(name));
		if (data != null) {
			intent.putExtra(dataExtra(), data);
		}
		sendBroadcast(intent);
	}

	private final BluetoothGattCallback callback = new BluetoothGattCallback() {
		@Override
		public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
			if (newState == BluetoothProfile.STATE_CONNECTED) {
				connected = true;
				broadcast("ACTION_GATT_CONNECTED", null);
				g.discoverServices();
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				broadcast(connected ? "ACTION_GATT_DISCONNECTED" : "ACTION_GATT_CONNECTED_FAILED", null);
				connected = false;
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt g, int status) {
			BluetoothGattService uart = g.getService(UART_SERVICE);
			if (status != BluetoothGatt.GATT_SUCCESS || uart == null || uart.getCharacteristic(RX) == null
					|| uart.getCharacteristic(TX) == null) {
				broadcast("GATT_SERVICE_ERROR", null);
			} else {
				broadcast("ACTION_GATT_SERVICES_DISCOVERED", null);
			}
		}

		@Override
		public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
			broadcast("ACTION_WRITE_DES_DONE", null);
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
			if (status != BluetoothGatt.GATT_SUCCESS) {
				pending.clear();
				broadcast("ACTION_WRITE_DATA_FAILED", null);
			} else {
				writeNext();
			}
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
			broadcast("ACTION_DATA_AVAILABLE", characteristic.getValue());
		}
	};

	public boolean initialize() {
		BluetoothManager manager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		adapter = manager == null ? null : manager.getAdapter();
		return adapter != null;
	}

	/** Connects to the door at address (aa:bb:..); the GATT link is made anew unless settings keep it. */
	public boolean connect(String address) {
		if (adapter == null) {
			return false;
		}
		if (gatt != null && BluetoothSettings.isNotReCreateGatt() && address.equals(gatt.getDevice().getAddress())) {
			return gatt.connect();
		}
		close();
		gatt = adapter.getRemoteDevice(address).connectGatt(this, false, callback);
		return gatt != null;
	}

	/** Ends the connecting phase: the door's notifications are turned on (ACTION_WRITE_DES_DONE follows). */
	public void stop() {
		BluetoothGattCharacteristic tx = uart(TX);
		if (tx == null) {
			return;
		}
		gatt.setCharacteristicNotification(tx, true);
		BluetoothGattDescriptor descriptor = tx.getDescriptor(CCCD);
		if (descriptor != null) {
			descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
			gatt.writeDescriptor(descriptor);
		}
	}

	private BluetoothGattCharacteristic uart(UUID id) {
		BluetoothGattService uart = gatt == null ? null : gatt.getService(UART_SERVICE);
		return uart == null ? null : uart.getCharacteristic(id);
	}

	public void write(byte[] data) {
		pending.add(data);
		if (pending.size() == 1) {
			writeNext();
		}
	}

	/** Writes the packets one after another. */
	public void writeAll(List<byte[]> packets) {
		boolean idle = pending.isEmpty();
		pending.addAll(packets);
		if (idle) {
			writeNext();
		}
	}

	private void writeNext() {
		byte[] next = pending.poll();
		BluetoothGattCharacteristic rx = uart(RX);
		if (next == null || rx == null) {
			return;
		}
		rx.setValue(next);
		if (!gatt.writeCharacteristic(rx)) {
			pending.clear();
			broadcast("ACTION_WRITE_DATA_FAILED", null);
		}
	}

	/** Drops what waits to be written and the link, so the next opening starts afresh. */
	public void flush() {
		pending.clear();
		disconnect();
		close();
	}

	public void disconnect() {
		if (gatt != null) {
			gatt.disconnect();
		}
	}

	public void close() {
		if (gatt != null) {
			gatt.close();
			gatt = null;
		}
		connected = false;
	}
}
