/*
 * Stand-in for the Bluetooth blood-pressure meter (a device that can't be had here), driving
 * Robolectric's Bluetooth shadows. Switched on with one measurement (or an error), it answers LE
 * scans under its name, takes a GATT connection with a notify (fff4) and a write (fff1)
 * characteristic, and after the start command A0A0A0A0A0A0A0 is written it notifies the
 * "measuring" frame FFFE035350, then FFFE08 0000 00 HIGH 00 LOW HEART, or the error frame
 * FFFE045B5601FFFE045B5601. The host calls poll() while it runs the main looper.
 */
package com.daldalia.standin;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class BloodPressureMeter {

	private static final byte[] START = {(byte) 0xA0, (byte) 0xA0, (byte) 0xA0, (byte) 0xA0, (byte) 0xA0, (byte) 0xA0, (byte) 0xA0};
	private static final byte[] MEASURING = {(byte) 0xFF, (byte) 0xFE, 0x03, 0x53, 0x50};
	private static final byte[] ERROR = {(byte) 0xFF, (byte) 0xFE, 0x04, 0x5B, 0x56, 0x01, (byte) 0xFF, (byte) 0xFE, 0x04, 0x5B, 0x56, 0x01};

	private final BluetoothDevice device;
	private byte[] result;
	private final Set<BluetoothAdapter.LeScanCallback> answeredScans = new HashSet<BluetoothAdapter.LeScanCallback>();
	private final Set<BluetoothGatt> served = new HashSet<BluetoothGatt>();
	private final Map<BluetoothGatt, byte[]> lastCommand = new HashMap<BluetoothGatt, byte[]>();

	public BloodPressureMeter(String name, String address) {
		device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
		shadowOf(device).setName(name);
	}

	/** The next measurement gives these values. */
	public void measure(int high, int low, int heart) {
		result = new byte[] {(byte) 0xFF, (byte) 0xFE, 0x08, 0, 0, 0, (byte) high, 0, (byte) low, (byte) heart};
	}

	/** The next measurement fails. */
	public void fail() {
		result = ERROR;
	}

	/** Answers new scans, serves new connections and answers a new command. */
	public void poll() {
		Set<BluetoothAdapter.LeScanCallback> scans = shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks();
		answeredScans.retainAll(scans);
		for (BluetoothAdapter.LeScanCallback scan : scans) {
			if (answeredScans.add(scan)) {
				// A real meter's signal strength varies and its advert record is never empty; here
				// they are fixed at -60 and empty.
				scan.onLeScan(device, -60, new byte[0]);
			}
		}
		for (BluetoothGatt gatt : shadowOf(device).getBluetoothGatts()) {
			if (served.add(gatt)) {
				shadowOf(gatt).addDiscoverableService(service());
				shadowOf(gatt).notifyConnection(device.getAddress());
			}
			byte[] written = shadowOf(gatt).getLatestWrittenBytes();
			if (written != null && written != lastCommand.get(gatt)) {
				lastCommand.put(gatt, written);
				if (Arrays.equals(written, START)) {
					notify(gatt, MEASURING);
					notify(gatt, result);
				}
			}
		}
	}

	private static BluetoothGattService service() {
		BluetoothGattService service = new BluetoothGattService(uuid("fff0"), BluetoothGattService.SERVICE_TYPE_PRIMARY);
		BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(uuid("fff4"),
				BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_WRITE,
				BluetoothGattCharacteristic.PERMISSION_WRITE);
		notify.addDescriptor(new BluetoothGattDescriptor(uuid("2902"), BluetoothGattDescriptor.PERMISSION_WRITE));
		service.addCharacteristic(notify);
		service.addCharacteristic(new BluetoothGattCharacteristic(uuid("fff1"), BluetoothGattCharacteristic.PROPERTY_WRITE,
				BluetoothGattCharacteristic.PERMISSION_WRITE));
		return service;
	}

	private static UUID uuid(String shortId) {
		return UUID.fromString("0000" + shortId + "-0000-1000-8000-00805f9b34fb");
	}

	private static void notify(BluetoothGatt gatt, byte[] frame) {
		BluetoothGattCharacteristic notify = gatt.getServices().get(0).getCharacteristic(uuid("fff4"));
		notify.setValue(frame);
		shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, notify);
	}
}
