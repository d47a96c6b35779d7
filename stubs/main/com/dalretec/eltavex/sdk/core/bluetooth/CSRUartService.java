/*
 * Stand-in for the door SDK's CSR BLE link (not in the tree): the same UART link as NRF, reported
 * under the com.hm.csrUART actions that MDBluetoothManager's receiver listens to.
 */
package com.dalretec.eltavex.sdk.core.bluetooth;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

public class CSRUartService extends BaseUartService {

	private final IBinder binder = new LocalBinder();

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	protected String action(String name) {
		return "com.hm.csrUART." + name;
	}

	@Override
	protected String dataExtra() {
		return "com.hm.csrUART.EXTRA_DATA";
	}

	public class LocalBinder extends Binder {
		public CSRUartService getService() {
			return CSRUartService.this;
		}
	}
}
