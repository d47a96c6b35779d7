/*
 * Stand-in for a door lock with a BLE UART (a device that can't be had here), driving Robolectric's
 * Bluetooth shadows. It is set up from the key data the app gets ("id&#date&#name&#lock id&#password
 * &#mac&#pid", the lock id and password sealed as the SDK's native cipher seals them): it answers
 * LE scans at that address under that name, takes the GATT link, hears the packets the app writes
 * and answers the opening request in the SDK's key protocol: opened when the request names its
 * lock, "not this lock" otherwise. The host calls poll() while it runs the main looper.
 */
package com.daldalia.standin;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Looper;

import com.dalretec.eltavex.sdk.core.model.MDVirtualKey;
import com.eltavex.sdk.common.util.NativeCryptUtil;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class Door {

	private static final UUID UART = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");
	private static final UUID RX = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e");
	private static final UUID TX = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e");
	private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

	private final BluetoothDevice device;
	private final String lockId;
	private final byte[] secret;
	private final Set<BluetoothAdapter.LeScanCallback> answeredScans = new HashSet<BluetoothAdapter.LeScanCallback>();
	private final Set<BluetoothGatt> served = new HashSet<BluetoothGatt>();
	private int opened;

	public Door(String keyInfo) throws Exception {
		String[] values = keyInfo.split("&#");
		String dbKey = MDVirtualKey.getDBKey(values[0]);
		lockId = NativeCryptUtil.decryptWithHexKey(dbKey, values[3]);
		secret = Arrays.copyOf((NativeCryptUtil.decryptWithHexKey(dbKey, values[4]) + "0000000000000000").getBytes(), 16);
		String mac = values[5];
		device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac.substring(0, 2) + ":" + mac.substring(2, 4) + ":"
				+ mac.substring(4, 6) + ":" + mac.substring(6, 8) + ":" + mac.substring(8, 10) + ":" + mac.substring(10, 12));
		shadowOf(device).setName(values[2]);
	}

	/** How many times it opened. */
	public int opened() {
		return opened;
	}

	public void poll() {
		Set<BluetoothAdapter.LeScanCallback> scans = shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks();
		answeredScans.retainAll(scans);
		for (BluetoothAdapter.LeScanCallback scan : scans) {
			if (answeredScans.add(scan)) {
				// A real lock's signal strength varies and its advert record is never empty; here
				// they are fixed at -50 and empty.
				scan.onLeScan(device, -50, new byte[0]);
			}
		}
		for (BluetoothGatt gatt : shadowOf(device).getBluetoothGatts()) {
			if (served.add(gatt) && shadowOf(gatt).getGattCallback() != null) {
				shadowOf(gatt).addDiscoverableService(uart());
				shadowOf(gatt).setGattCallback(new Listening(gatt, shadowOf(gatt).getGattCallback()));
				shadowOf(gatt).notifyConnection(device.getAddress());
			}
		}
	}

	private static BluetoothGattService uart() {
		BluetoothGattService uart = new BluetoothGattService(UART, BluetoothGattService.SERVICE_TYPE_PRIMARY);
		uart.addCharacteristic(new BluetoothGattCharacteristic(RX, BluetoothGattCharacteristic.PROPERTY_WRITE,
				BluetoothGattCharacteristic.PERMISSION_WRITE));
		BluetoothGattCharacteristic tx = new BluetoothGattCharacteristic(TX, BluetoothGattCharacteristic.PROPERTY_NOTIFY,
				BluetoothGattCharacteristic.PERMISSION_READ);
		tx.addDescriptor(new BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_WRITE));
		uart.addCharacteristic(tx);
		return uart;
	}

	/** The phone's side of the link, with the door listening to what is written to RX. */
	private class Listening extends BluetoothGattCallback {
		private final BluetoothGatt gatt;
		private final BluetoothGattCallback phone;
		private final ByteArrayOutputStream request = new ByteArrayOutputStream();

		Listening(BluetoothGatt gatt, BluetoothGattCallback phone) {
			this.gatt = gatt;
			this.phone = phone;
		}

		@Override
		public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
			phone.onConnectionStateChange(g, status, newState);
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt g, int status) {
			phone.onServicesDiscovered(g, status);
		}

		@Override
		public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
			phone.onDescriptorWrite(g, descriptor, status);
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
			phone.onCharacteristicChanged(g, characteristic);
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
			byte[] packet = characteristic.getValue();
			if (characteristic.getUuid().equals(RX) && packet != null) {
				// Packets of 16 bytes and an index character; the last one has no index.
				request.write(packet, 0, Math.min(16, packet.length));
			}
			// The phone writes its next packet from here, before this call returns.
			phone.onCharacteristicWrite(g, characteristic, status);
			if (characteristic.getUuid().equals(RX) && packet != null && packet.length == 16) {
				final byte[] whole = request.toByteArray();
				request.reset();
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						answer(gatt, phone, whole);
					}
				});
			}
		}
	}

	private void answer(BluetoothGatt gatt, BluetoothGattCallback phone, byte[] encrypted) {
		char status;
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(secret, "AES"));
			String[] request = new String(cipher.doFinal(encrypted), "UTF-8").split("\\|");
			status = request.length > 1 && request[1].equals(lockId) ? '0' : '2';
		} catch (Exception e) {
			status = '1';
		}
		if (status == '0') {
			opened++;
		}
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(secret, "AES"));
			byte[] block = cipher.doFinal(("S" + status + (lockId + "00000000000000").substring(0, 14)).getBytes("UTF-8"));
			byte[] packet = new byte[20];
			packet[0] = 'M';
			packet[1] = 'D';
			System.arraycopy(block, 0, packet, 2, 16);
			packet[18] = '0';
			packet[19] = '0';
			BluetoothGattCharacteristic tx = gatt.getService(UART).getCharacteristic(TX);
			tx.setValue(packet);
			phone.onCharacteristicChanged(gatt, tx);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
