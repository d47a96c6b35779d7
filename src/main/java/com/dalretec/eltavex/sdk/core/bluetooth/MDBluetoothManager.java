/*
 * Acts as the single entry point for the SDK's Bluetooth work. One shared instance holds the
 * classic-Bluetooth core, a device scanner, two bound UART services and a broadcast receiver, and
 * routes their events through one BluetoothHandler to the static BluetoothListener. initBluetooth
 * must run first: it creates the handler and core that registerReceiver, loadKeys, registerKey,
 * startDiscovery and sendBytes rely on, and it binds the NRF and CSR services only when the device
 * reports Bluetooth LE support. Outgoing work goes either as a KeyCommand on the shared
 * CommandQueue or straight to a bound service or the core. When a queued command finishes, the
 * handler stamps its request with result and duration and rebroadcasts it as an IO_FINISHED_MSG
 * intent, an action this manager's own receiver filter also listens for.
 */
package com.dalretec.eltavex.sdk.core.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.dalretec.eltavex.sdk.EltavexKeyAgent;
import com.eltavex.sdk.common.util.CommonUtil;
import com.eltavex.sdk.common.util.LogUtil;
import com.eltavex.sdk.common.util.SdkInfo;
import com.dalretec.eltavex.sdk.core.bluetooth.command.BluetoothRequest;
import com.dalretec.eltavex.sdk.core.bluetooth.command.CommandQueue;
import com.dalretec.eltavex.sdk.core.bluetooth.command.KeyCommand;
import com.dalretec.eltavex.sdk.core.bluetooth.command.result.RequestResult;
import com.dalretec.eltavex.sdk.core.model.MDVirtualKey;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class MDBluetoothManager {
	private BluetoothCore bluetoothCore;
	

	private static MDBluetoothManager instance;

	/**
	 * Both deviceAddress and currentKey are set by connectWithKey before its inputs are checked,
	 * so they hold the last requested device and key even when nothing was queued.
	 */
	String deviceAddress = null;
    
    MDVirtualKey currentKey = null;

	/**
	 * The listener is static, so it belongs to the class rather than the instance; setListener
	 * replaces it, and every call to it in this class checks it for null first.
	 */
	private static BluetoothListener listener;

	private Context context;

	private BluetoothScanner keyStore;

	private BluetoothHandler handler;

	private NRFUartService nrfService;

	private CSRUartService csrService;

	/**
	 * Byte arrays collected by queuePendingData are sent together through the NRF service by
	 * sendPendingData, which leaves the list as it is; only clearPendingData empties it.
	 */
	private List<byte[]> pendingData;

	private BluetoothEventReceiver receiver;

	public BluetoothCore getBluetoothCore() {

		return bluetoothCore;
	}

	/**
	 * Creates the instance on the first call and keeps that call's Context; later calls return the
	 * same instance and ignore their argument.
	 */
	public static MDBluetoothManager getInstance(Context ct) {
		if (instance == null) {
			instance = new MDBluetoothManager(ct);
		}

		return instance;
	}

	public void setListener(BluetoothListener bl) {
		listener = bl;
	}

	private MDBluetoothManager(Context ct) {
		this.pendingData = new ArrayList<byte[]>();
		this.context = ct;
	}

	/**
	 * Because it uses Handler's no-argument constructor, it binds to the Looper of the thread that
	 * calls initBluetooth, and all listener callbacks run there. It is handed to the core, the
	 * scanner and the receiver, and turns msg.what codes, with msg.arg1 and msg.obj as payload,
	 * into listener calls.
	 */
	public static class BluetoothHandler extends Handler {
		MDBluetoothManager mdManager;

		public BluetoothHandler(MDBluetoothManager md) {
			mdManager = md;
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 9999999: // IO 任务结束
				RequestResult rr = (RequestResult) msg.obj;

				// The finally block makes sure the IO_FINISHED_MSG broadcast goes out even if
				// logging or stamping the request fails.
				try {
					
					// Codes other than 9999998 are only logged; the result is still stored and
					// broadcast either way.
					if (rr.errorCode != 9999998) {
						LogUtil.info("MDBluetoothManager", "BT error:" + rr.errorCode);
					}
					

					// Any exception here, including one from a command without a request, is
					// printed and swallowed so the finally block still runs.
					try {
						rr.getCommand().getRequest().setResult(rr.getMessage());

						BluetoothRequest r = rr.getCommand().getRequest();
						if (r != null) {

							// Duration is the elapsed nanoTime converted to whole milliseconds and
							// stored as text; a start of 1,000,000,000 ns and a current time of
							// 1,250,000,000 ns gives "250".
							r.setDuration(""
									+ TimeUnit.MILLISECONDS
											.convert(System.nanoTime()
													- r.getStartTime(),
													TimeUnit.NANOSECONDS));
						}



					} catch (Exception e) {

						e.printStackTrace();
					}
				} finally {
					mdManager.broadcastMessage(rr.getMessage(),
							"IO_FINISHED_MSG", msg.arg1);
				}
				break;			
			case 1001: // 发现设备
				if (mdManager.listener != null) {
					mdManager.listener.discovery(msg.obj);
				}
				break;
			case 1002: // 未发现设备
				if (mdManager.listener != null) {
					mdManager.listener.not_discovery();
				}
				break;
			case 1: // 连接状态变化
				// arg1 carries the connection state: 3 reports connected, 4 reports not_connected
				// with -2004, and 5 reports disconnected; other states are ignored.
				switch (msg.arg1) {
				case 3:
					if (mdManager.listener != null) {
						// If the listener's connected() throws IOException, the listener is told
						// not_connected with code 0 instead.
						try {
							mdManager.listener.connected();
						} catch (IOException e) {
							mdManager.listener.not_connected(0);
						}
					}
					break;
				case 4:
					if (mdManager.listener != null) {
						LogUtil.info("MDBluetoothManager", "STATE_NOT_CONNECTED");
						mdManager.listener
								.not_connected(-2004);
					}
					break;
				case 5:
					if (mdManager.listener != null) {
						mdManager.listener.disconnected();
					}
					break;
				}
				break;
			case 2: // 读取数据
				if (mdManager.listener != null) {
					// An IOException while the listener handles classic data becomes
					// not_connected(-2017), whereas the BLE read case below reports disconnected()
					// instead.
					try {
						mdManager.listener.read_message((byte[]) msg.obj,
								msg.arg1);
					} catch (IOException e) {
						mdManager.listener
								.not_connected(-2017);
					}
				}
				break;
			case BluetoothLeBroadcastReceiver.WHAT_DISCOVERD: // BLE 已连接
				if (mdManager.listener != null) {
					try {
						mdManager.listener.connected();
					} catch (IOException e) {
						mdManager.listener.not_connected(0);
					}
				}
				break;
			case BluetoothLeBroadcastReceiver.WHAT_READMESSAGE: // BLE 读取数据
				if (mdManager.listener != null) {
					try {
						mdManager.listener.read_message((byte[]) msg.obj,
								msg.arg1);
					} catch (IOException e) {
						mdManager.listener.disconnected();
					}
				}
				break;
			case BluetoothLeBroadcastReceiver.WHAT_DISCONNECTED: // BLE 已断开
				if (mdManager.listener != null) {
					LogUtil.info("MDBluetoothManager", "Listener.disconnected");
					mdManager.listener.disconnected();
				} else {
					LogUtil.error("MDBluetoothManager", "No listener");
				}
				break;
			case BluetoothLeBroadcastReceiver.WHAT_ERROR: // BLE 服务未找到
				if (mdManager.listener != null) {
					LogUtil.info("MDBluetoothManager",
							"Not connected because service not found!");
					mdManager.listener.not_connected(-2015);
				} else {
					LogUtil.error("MDBluetoothManager", "No listener");
				}
				break;
			case BluetoothLeBroadcastReceiver.WHAT_CONNECT_FAILED: // BLE 连接失败
				if (mdManager.listener != null) {
					LogUtil.info("MDBluetoothManager", "Connect failed!");
					mdManager.listener
							.not_connected(-2004);
				} else {
					LogUtil.error("MDBluetoothManager", "No listener");
				}
				break;

			case BluetoothLeBroadcastReceiver.WHAT_WRITE_FAILED: // BLE 写入失败
				if (mdManager.listener != null) {
					LogUtil.info("MDBluetoothManager", "Write failed!");
					mdManager.listener
							.not_connected(-2027);
				} else {
					LogUtil.error("MDBluetoothManager", "No listener");
				}
				break;
			case 10007: // BLE 写入完成
				if (mdManager.listener != null) {
					mdManager.listener.write_desdone();
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * nrfService stays null until this callback fires and returns to null if the service
	 * connection drops, so connectNrf called before binding completes reports -2023.
	 */
	protected ServiceConnection nrfConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName className,
				IBinder rawBinder) {
			LogUtil.info("MDBluetoothManager", "NFR connection call back, service init");
			nrfService = ((NRFUartService.LocalBinder) rawBinder).getService();
			if (!nrfService.initialize()) {
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName classname) {

			nrfService = null;
		}
	};
	
	/**
	 * Follows the same pattern for CSRUartService; csrService is null until this callback fires.
	 */
	protected ServiceConnection csrConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName className, IBinder binder) {
			csrService = ((CSRUartService.LocalBinder) binder).getService();
			if (!csrService.initialize()) {
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName className) {

			csrService = null;
		}
	};

	/**
	 * Calling this again replaces the handler and core, but a receiver that is already registered
	 * keeps the handler it was built with.
	 */
	public void initBluetooth() {
		LogUtil.info("MDBluetoothManager", "initBluetooth");
        // The BLE flag is only ever set to true here and never cleared.
        if(context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)){
			EltavexKeyAgent.mBLE_Supported = true;
		}
        
		keyStore = BluetoothScanner.getInstance(context);
		
		handler = new BluetoothHandler(this);
		bluetoothCore = new BluetoothCore(context, handler);
		
		
		LogUtil.info("MDBluetoothManager", "Is ble supported " + EltavexKeyAgent.mBLE_Supported);
		if(EltavexKeyAgent.mBLE_Supported){
			LogUtil.info("MDBluetoothManager", "mBLE_enable init begin");
			initNrf();
			initCsr();
		}
	}

	/**
	 * Returns false both when the device has no adapter and when the adapter is switched off.
	 */
	public boolean isBluetoothEnabled() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

		return adapter != null && adapter.isEnabled();
	}

	private void initNrf() {
		LogUtil.info("MDBluetoothManager", "NRF init begin");
		Intent bindIntent = new Intent(context, NRFUartService.class);
		context.bindService(bindIntent, nrfConnection, Context.BIND_AUTO_CREATE);
	}
	private void initCsr() {
		Intent bindIntent = new Intent(context, CSRUartService.class);
		context.bindService(bindIntent, csrConnection, Context.BIND_AUTO_CREATE);
	}
	
	/**
	 * Needs initBluetooth first, since the receiver is built with the current handler. Each call
	 * makes a new receiver, and unregisterReceiver removes only the latest one.
	 */
	public void registerReceiver() {
		receiver = new BluetoothEventReceiver(handler);
		context.registerReceiver(receiver, createIntentFilter());
	}

	/**
	 * Errors from unregistering, such as a receiver that was never registered, are printed and
	 * ignored.
	 */
	public void unregisterReceiver() {
		try {
			if(receiver != null) {
				context.unregisterReceiver(receiver);
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * NRF actions are namespaced with SdkInfo.getPrefix(), while the CSR actions use fixed names.
	 */
	private IntentFilter createIntentFilter() {
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(SdkInfo.getPrefix() + ".md.NRF.ACTION_GATT_CONNECTED");
		LogUtil.info("MDBluetoothManager", SdkInfo.getPrefix() + ".md.NRF.ACTION_GATT_CONNECTED");
		intentFilter.addAction(SdkInfo.getPrefix() + ".md.NRF.ACTION_GATT_DISCONNECTED");
		intentFilter.addAction(SdkInfo.getPrefix() + ".md.NRF.ACTION_GATT_SERVICES_DISCOVERED");
		intentFilter.addAction(SdkInfo.getPrefix() + ".md.NRF.ACTION_GATT_BINDING");
		intentFilter.addAction(SdkInfo.getPrefix() + ".md.NRF.ACTION_DATA_AVAILABLE");
		intentFilter.addAction(SdkInfo.getPrefix() + ".md.NRF.DEVICE_DOES_NOT_SUPPORT_UART");
		intentFilter.addAction(SdkInfo.getPrefix() + ".md.NRF.GATT_SERVICE_ERROR");
		intentFilter.addAction(SdkInfo.getPrefix() + ".md.NRF.ACTION_GATT_CONNECTED_FAILED");
		intentFilter.addAction(SdkInfo.getPrefix() + ".md.NRF.ACTION_WRITE_DATA_FAILED");
		intentFilter.addAction(SdkInfo.getPrefix() + ".md.NRF.ACTION_WRITE_DES_DONE");
		
		intentFilter.addAction("com.hm.csrUART.ACTION_GATT_CONNECTED");
		intentFilter.addAction("com.hm.csrUART.ACTION_GATT_DISCONNECTED");
		intentFilter.addAction("com.hm.csrUART.ACTION_GATT_SERVICES_DISCOVERED");
		intentFilter.addAction("com.hm.csrUART.ACTION_DATA_AVAILABLE");
		
		intentFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
		
		// Includes the action that broadcastMessage sends, so command results reach this receiver
		// too.
		intentFilter.addAction("IO_FINISHED_MSG");
		intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		
		intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		intentFilter.addAction(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED);

		return intentFilter;
	}

	public void startDiscovery() {
		if (bluetoothCore != null)
			bluetoothCore.startDiscovery();
	}
	/**
	 * Asks each bound service to disconnect; services that are not bound are skipped.
	 */
	public void disconnect() {
		if (nrfService != null) {
		    nrfService.disconnect();
		}
		if(csrService != null) {
			csrService.disconnect();
		}
		
	}
	
	/**
	 * Closes the NRF service but only disconnects the CSR service.
	 */
	public void closeConnections() {
		if (nrfService != null) {
		    nrfService.close();
		}
		if(csrService != null) {
			csrService.disconnect();
		}
	}

	public void stopDiscovery() {
		if (bluetoothCore != null)
			bluetoothCore.stopDiscovery();
	}
	/**
	 * Guarded by the same BLE flag as initBluetooth, so the services are unbound only when they
	 * were bound; each is then stopped and its field cleared.
	 */
	public void unbindServices() {
		if(EltavexKeyAgent.mBLE_Supported){
			context.unbindService(nrfConnection);
			if (nrfService != null) {
				nrfService.stopSelf();
				nrfService = null;
			}
			context.unbindService(csrConnection);
			if (csrService != null) {
				csrService.stopSelf();
				csrService = null;
			}
		}
	
	}
	public void stopNrfService() {
		if (nrfService != null) {
			nrfService.stop();
		}
	}


	/**
	 * Both this and registerKey use the scanner and handler created in initBluetooth.
	 */
	public void loadKeys() {
		keyStore.startDiscovery(handler);
	}

	public void registerKey(MDVirtualKey mdvm) {
		keyStore.startScanForKey(handler, mdvm);
	}

	/**
	 * Builds and prepares a KeyCommand before checking its inputs. Only a non-null key with a
	 * non-empty address is queued; otherwise a warning is logged and the listener gets no
	 * callback.
	 */
	public void connectWithKey(String deviceInfo, MDVirtualKey mdvm)
			throws IOException {
		deviceAddress = deviceInfo;

		currentKey = mdvm;
		KeyCommand key = new KeyCommand(deviceInfo, mdvm);
		key.prepare();
		if (mdvm != null && CommonUtil.isNotEmpty(deviceInfo) ) {
			CommandQueue.getInstance().enqueue(key);
		} else {
			Log.w("MDBluetoothManager",
					"No key matched the given device!");
		}
	}
	
	/**
	 * Reports not_connected(-2023) to the listener when the NRF service is not bound yet or the
	 * address is empty.
	 */
	public void connectNrf(String deviceInfo) {
		LogUtil.info("MDBluetoothManager", "NRF connect begin " + deviceInfo);
		if (nrfService != null && CommonUtil.isNotEmpty(deviceInfo)) {
			LogUtil.info("MDBluetoothManager", "NRF service.connect");
			nrfService.connect(deviceInfo);
		} else {
			if (listener != null) {
				listener.not_connected(-2023);
			}
			LogUtil.info("MDBluetoothManager", "Did NRF Service had  being added to manifest? ");
		}
	}

	public void flushBuffers() {
		if (nrfService != null) {
			nrfService.flush();
		} 
		if(csrService != null){
			csrService.flush();
		}
	}

	/**
	 * Mirrors connectNrf for the CSR service, with the same -2023 report.
	 */
	public void connectCsr(String deviceInfo) {
		if (csrService != null && CommonUtil.isNotEmpty(deviceInfo)) {
			LogUtil.info("MDBluetoothManager", "connectcsr");
			csrService.connect(deviceInfo);
		} else {

			if (listener != null) {
				listener.not_connected(-2023);
			}

			Log.e("MDBluetoothManager", "Did csrService had being added to manifest?");
		}
	}

	/**
	 * Writes go through the classic core, so initBluetooth must have run.
	 */
	public void sendBytes(byte[] key) throws IOException {
		bluetoothCore.write(key);
	}

	/**
	 * Sends the whole pending list in one writeAll call; the NRF service must already be bound.
	 */
	public void sendPendingData() {
		nrfService.writeAll(pendingData);
	}

	/**
	 * sendNrfData and sendCsrData call their service directly, so each needs its service bound.
	 */
	public void sendNrfData(byte[] data) {
		nrfService.write(data);
	}

	public void clearPendingData() {
		if (pendingData != null) {
			pendingData.clear();
		}
	}

	public void queuePendingData(byte[] data) {
		pendingData.add(data);
	}

	public void sendCsrData(byte[] data) {
		csrService.write(data);
	}
	
	/**
	 * Puts the text under the extra MSG and the message number under NUM; the handler passes
	 * msg.arg1 as that number.
	 */
	private void broadcastMessage(String msg, String action, int msgType) {
		Intent intent = new Intent(action);
		intent.putExtra("MSG", msg);
		intent.putExtra("NUM", msgType);
		// Only this app's own receivers get the command result
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}
}
