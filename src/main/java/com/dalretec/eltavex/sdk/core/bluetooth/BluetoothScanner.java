/*
 * Finds a nearby key device, using BLE LE scanning on SDK JELLY_BEAN_MR2 or later and classic
 * discovery otherwise or on retry. Each found device is checked against a rule chosen by scanMode:
 * any stored key in EltavexKeyAgent.keyList, one given key, or a SmartKey name pattern.
 * finishDiscovery ends every scan: it cancels the timeout, stops scanning, unregisters the
 * receiver and sends 1001 (with key or device) or 1002 to scanHandler. A timeout Runnable posted
 * at each start drives the failure path through detectHandler, which may retry with classic
 * discovery. Mode, handler and flags are shared fields that each new start overwrites.
 */
package com.dalretec.eltavex.sdk.core.bluetooth;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.dalretec.eltavex.sdk.EltavexKeyAgent;
import com.eltavex.sdk.common.util.CommonUtil;
import com.eltavex.sdk.common.util.LogUtil;
import com.eltavex.sdk.common.util.SdkInfo;
import com.dalretec.eltavex.sdk.core.model.MDVirtualKey;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@SuppressLint("HandlerLeak")
public class BluetoothScanner {

    private static BluetoothScanner instance;

    private Context context;

    /**
     * 4.3之前定义为false 4.3之后由低功耗设备决定
     */
    private static boolean bleMode = true;
    private static boolean sppFallback = false;
    @SuppressLint("NewApi")
    private BluetoothAdapter bluetoothAdapter;

    private DiscoveryReceiver discoveryReceiver;
    private Handler scanHandler;

    private MDVirtualKey virtualKey;

    private String deviceName;

    private String deviceAddress;

    /**
     * Used as the timeout when a stored key has type BLE_TYPE_NRF_H; otherwise sppScanTimeout
     * applies.
     */
    private final int bleScanTimeout = 6000;

    private final int sppScanTimeout = 4000;

    private boolean matched = false;

    /**
     * Set only by startDiscovery; startScanForKey and the classic retry reuse whatever value was
     * set last.
     */
    private int scanTimeout = sppScanTimeout;

    /**
     * initScan sets 1, startScanForKey sets 2, and retryWithSpp switches to 3 unless the mode is
     * 2.
     */
    private int scanMode = 2; // 1: create key info, 2 check key info , 3. just find 1 device

    private String logTag = "BluetoothScan";
    Handler timeoutHandler = new Handler();

    @SuppressLint("NewApi")
    private android.bluetooth.BluetoothAdapter.LeScanCallback leScanCallback = null;

    private List<BluetoothDevice> foundDevices = new ArrayList<BluetoothDevice>();

    /**
     * These are the what codes detectHandler handles: 0 reports failure, 1 retries with classic
     * discovery.
     */
    private int msgCheckState = 1000;
    private int msgRetry = 1;
    private int msgFailed = 0;

    /**
     * Fires scanTimeout ms after discoverDevices unless finishDiscovery removes it first. Example
     * with no type-6 key: the BLE scan times out after 4000 ms and sends msgRetry. retryWithSpp
     * then runs classic discovery for another 4000 ms. That timeout sends msgFailed, and the
     * caller gets 1002.
     */
    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            if (bleMode) {
                matched = true;
                Log.i(logTag, "Ble scan failed!");
                if (sppFallback || hasType6Key()) {
                    detectHandler.sendEmptyMessage(msgFailed);
                } else {
                    detectHandler.sendEmptyMessage(msgRetry);
                }
            } else {
                Log.i(logTag, "SPP scan failed!");
                matched = true;
                detectHandler.sendEmptyMessage(msgFailed);
            }
        }
    };

    @SuppressLint("NewApi")
    private BluetoothScanner(Context context) {
        this.context = context;
        // On older SDKs leScanCallback stays null; every stopLeScan and startLeScan call is
        // guarded by isJellyBeanMr2OrLater.
        if (SdkInfo.getSdkVersion() < Build.VERSION_CODES.JELLY_BEAN_MR2) {
        } else {
            leScanCallback = new BluetoothAdapter.LeScanCallback() {
                @Override
                public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
                    Log.i(logTag, "Device" + device.getAddress() + " rssi " + rssi);
                    // LE scans report the same device repeatedly. foundDevices, cleared at each
                    // BLE start, makes onDeviceFound run once per device per scan.
                    if (!foundDevices.contains(device)) {
                        foundDevices.add(device);
                        onDeviceFound(device);
                        LogUtil.info(logTag, "Device found" + device.getAddress());
                    }

                }
            };

        }

    }

    /**
     * This Handler has no explicit Looper, so it is bound to the looper of the thread that
     * constructs the scanner, as timeoutHandler is.
     */
    private Handler detectHandler = new Handler() {
        public void handleMessage(Message msg) {
            LogUtil.info(logTag, "Detect device failed :  " + msg.what);
            if (msg.what == msgFailed) {
                finishDiscovery(false, null, null);
            } else if (msg.what == msgRetry) {
                // The sleep blocks this handler's thread for 100 ms before classic discovery
                // restarts.
                CommonUtil.sleep(100);
                retryWithSpp(scanHandler);
            } else if (msg.what == msgCheckState) {
                CommonUtil.sleep(100);
                if (SdkInfo.isJellyBeanMr2OrLater()) {
                    bleMode = true;
                    initScan(scanHandler);
                } else {
                    finishDiscovery(false, null, null);
                }
            }
        }
    };

    /**
     * The first Context passed is kept for registering receivers, and later calls ignore their
     * argument.
     */
    public static BluetoothScanner getInstance(Context context) {
        if (instance == null) {
            instance = new BluetoothScanner(context);
        }
        return instance;
    }

    /**
     * 注冊響應的廣播接收器
     */
    protected void registerReceivers() {
        // The null check prevents double registration. The one receiver is registered under three
        // filters, and the single unregisterReceiver call in finishDiscovery removes all of them.
        if (discoveryReceiver == null) {
            discoveryReceiver = new DiscoveryReceiver();
            // Register for broadcasts when a device is discovered
            IntentFilter discoverFilter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
            context.registerReceiver(discoveryReceiver, discoverFilter);

            // Register for broadcasts when discovery has started
            IntentFilter discoveryStartedFilter = new IntentFilter(
                    BluetoothAdapter.ACTION_DISCOVERY_STARTED);
            context.registerReceiver(discoveryReceiver, discoveryStartedFilter);

            // Register for broadcasts when discovery has finished
            IntentFilter discoveryFinishFilter = new IntentFilter(
                    BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
            context.registerReceiver(discoveryReceiver, discoveryFinishFilter);
        }
    }

    /**
     * 搜索完成者做些什么
     *
     * @param found 是否成功找到蓝牙设备
     */
    @SuppressLint("NewApi")
    public void finishDiscovery(boolean found, MDVirtualKey mdVirtualKey, BluetoothDevice device) {
        // Reached from onDeviceFound on a match or from detectHandler on failure.
        LogUtil.info(logTag, "FinishDiscovery ");
        //使用timeoutHandler的目的：在搜索s时间内始终没有找到设备的话，就需要提示告知。
        //停止检测超时线程
        if (timeoutHandler != null) {
            // stop for timeout check 停止 超时搜索线程
            timeoutHandler.removeCallbacks(timeoutRunnable);
        }

        //停止搜索设备
        if (bluetoothAdapter != null) {
            // Make sure we're not doing discovery anymore
            if (!bleMode || !SdkInfo.isJellyBeanMr2OrLater()) {
                bluetoothAdapter.cancelDiscovery();

            } else {
                bluetoothAdapter.stopLeScan(leScanCallback);
            }
        }

        //注销广播的监听器
        if (discoveryReceiver != null) {
            context.unregisterReceiver(discoveryReceiver);
            // Clearing the field lets the next registerReceivers register again.
            discoveryReceiver = null;

        }

        //在搜索到设备的情况下，Handler必须不能为空，callback通知Handler寻找到设备，接着操作
        if (scanHandler != null) {
            LogUtil.info(logTag, "finishDiscovery scanHandler not null");
            // send result to handler
            if (found) {
                Message msg = new Message();
                // A key takes priority over a device: modes 1 and 2 pass a key, and mode 3 passes
                // only the device.
                if (mdVirtualKey != null) {
                    msg.obj = mdVirtualKey;
                    LogUtil.info(logTag, "get key" + mdVirtualKey.address);
                } else if (device != null) {
                    msg.obj = device;
                    LogUtil.info(logTag, "device is not null");
                }
                // The caller's handler receives 1001 on success and 1002 on failure.
                msg.what = 1001;
                scanHandler.sendMessage(msg);
            } else {
                LogUtil.error(logTag, "Device discover return false");
                Message msg = new Message();
                msg.what = 1002;
                scanHandler.sendMessage(msg);
            }
        } else {
            Log.e(logTag, "Call back handler is null");
        }
    }

    /**
     * 本地钥匙列表中是否存在类型为6的钥匙
     */
    boolean hasType6Key() {
        boolean is6Mode = false;
        // Returns true at the first key of type BLE_TYPE_NRF_H, and false for an empty list.
        for (MDVirtualKey key : EltavexKeyAgent.keyList) {
            if (key.type == MDVirtualKey.BLE_TYPE_NRF_H) {
                is6Mode = true;
                break;
            }
        }
        return is6Mode;

    }

    /**
     * 开始搜索蓝牙设备
     *
     * @param handler 消息处理程序
     */
    public void startDiscovery(Handler handler) {
        // With a type-6 key the scan waits 6000 ms; otherwise it waits 4000 ms.
        if (hasType6Key()) {
            scanTimeout = bleScanTimeout;
        } else {
            scanTimeout = sppScanTimeout;
        }
        initScan(handler);
    }

    private void initScan(Handler handler) {
        scanHandler = handler;
        matched = false;
        // The static bleMode is reset to true here, because a classic retry leaves it false.
        bleMode = true;
        if (SdkInfo.getSdkVersion() < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            bleMode = false;
            Log.w(logTag, "Ble not supported by SDK " + SdkInfo.getSdkVersion());
        }
        scanMode = 1;
        LogUtil.info(logTag, "Try to get adapter");
        // A fresh default adapter is fetched at each start; discoverDevices dereferences it
        // without a null check.
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        discoverDevices(bleMode);
    }

    /**
     * Mode 3 accepts any device whose name matches the SmartKey pattern instead of a stored key; a
     * search for one key (mode 2) keeps checking that key.
     */
    private void retryWithSpp(Handler handler) {
        if (scanMode != 2) {
            scanMode = 3;
        }
        scanHandler = handler;
        matched = false;

        // Forcing classic mode makes discoverDevices call startDiscovery and makes finishDiscovery
        // call cancelDiscovery.
        bleMode = false;
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        discoverDevices(bleMode);
    }

    public void startScanForKey(Handler handler, MDVirtualKey virtualKey) {
        scanMode = 2;
        this.virtualKey = virtualKey;
        this.scanHandler = handler;
        matched = false;
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // bleMode is not reset, so this scan uses whatever mode the previous scan left behind.
        discoverDevices(bleMode);
    }


    @SuppressLint("NewApi")
    private void discoverDevices(boolean isBleMode) {
        LogUtil.info(logTag, "discoveryOnline ble? " + bleMode);
        registerReceivers();
        if (bluetoothAdapter.isDiscovering()) {

            LogUtil.info(logTag, "Scanning");
        } else {
            LogUtil.info(logTag, "Not Scanning");
        }
        // Both scan kinds are stopped before a new one starts, so a running discovery does not
        // overlap the restart; exceptions are printed and ignored.
        try {
            bluetoothAdapter.cancelDiscovery();
            if (SdkInfo.isJellyBeanMr2OrLater()) {
                bluetoothAdapter.stopLeScan(leScanCallback);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (isBleMode && SdkInfo.isJellyBeanMr2OrLater()) { // only run for ble mode
            foundDevices.clear();
            // A failed start is only logged; the timeout below is still posted, so the caller
            // still gets a result through timeoutRunnable.
            if (bluetoothAdapter.startLeScan(leScanCallback)) {
                LogUtil.info(logTag, "BLE scan begin!");
            } else {
                LogUtil.info(logTag, "BLE scan Error!");
            }
        } else {
            LogUtil.info(logTag, "startDiscovery!");
            bluetoothAdapter.startDiscovery();
        }

        if (timeoutHandler != null) {
            // Removing before posting keeps at most one pending timeout per scan.
            timeoutHandler.removeCallbacks(timeoutRunnable);
            timeoutHandler.postDelayed(timeoutRunnable, scanTimeout);
        }

    }

    /**
     * Synchronized because both the LE callback and DiscoveryReceiver call it, and they write
     * deviceName and deviceAddress that the matchers then read.
     */
    private synchronized void onDeviceFound(BluetoothDevice device) {
        deviceName = device.getName();
        deviceAddress = device.getAddress();
        LogUtil.info(logTag, "scan device call back" + deviceAddress);
        switch (scanMode) {
            case 1: {
                //监测到未配置的蓝牙设备
                MDVirtualKey key = findMatchingKey();
                if (key != null) {
                    matched = true;
                    if (CommonUtil.isEmpty(key.address)) {
                        // A stored key without an address receives the colon-free form, for
                        // example "AA:BB:CC:DD:EE:FF" becomes "AABBCCDDEEFF", the form
                        // addressMatches compares against.
                        key.address = deviceAddress.replaceAll(":",
                                "");
                    }
                    finishDiscovery(true, key, null);
                }
            }
            break;
            case 2: {

                //监测到已经配置完成的设备，核验与本地配置是否匹配，若匹配，则重新连接
                if (matchesKey(virtualKey)) {
                    matched = true;
                    if (CommonUtil.isEmpty(virtualKey.address)) {
                        virtualKey.address = deviceAddress.replaceAll(":",
                                "");
                    }
                    finishDiscovery(true, virtualKey, null);
                }
            }
            break;
            case 3: {
                //只查找一个设备
                if (isValidDeviceName()) {
                    matched = true;
                    finishDiscovery(true, null, device);
                }

            }
            default:
                break;
        }
    }

    /**
     * 检测蓝牙设备的名称，并做相对应的标记
     *
     * @return true 找到以存在的设备
     */
    private boolean isValidDeviceName() {
        boolean found = false;
        // In BLE mode the name must start with "SmartKey_" and end in L or B. In classic mode L
        // and E match, and B also matches but first sets EltavexKeyAgent.mBLE_Supported.
        if (bleMode) {
            if (CommonUtil.isNotEmpty(deviceName)
                    && deviceName.startsWith("SmartKey_")
                    && (deviceName.endsWith("L") || deviceName
                    .endsWith("B"))) {
                found = true;
            }
        } else {
            //老模式，还需要过滤B、E字样的设备
            if (CommonUtil.isNotEmpty(deviceName)
                    && deviceName.startsWith("SmartKey_")
                    && (deviceName.endsWith("L") || deviceName.endsWith("E"))) {
                found = true;
            } else if (CommonUtil.isNotEmpty(deviceName)
                    && deviceName.startsWith("SmartKey_")
                    && (deviceName.endsWith("B"))) {
                // 强制使用BLE
                EltavexKeyAgent.mBLE_Supported = true;
                found = true;
            }
        }
        return found;
    }

    /**
     * 在本地钥匙列表中查找与当前设备匹配的钥匙
     */
    private MDVirtualKey findMatchingKey() {
        MDVirtualKey ret = null;
        MDVirtualKey key;
        // A null or empty key list returns null, so a mode 1 scan finds nothing and ends by
        // timeout.
        if (null == EltavexKeyAgent.keyList) {
            return ret;//null
        }
        if (EltavexKeyAgent.keyList.size() == 0) { //关键：当找不到符合条件的key时，返回的是null
            return ret;
        }
        Iterator<MDVirtualKey> ite = EltavexKeyAgent.keyList.iterator();
        // The first matching key in list order wins, even if later keys would also match.
        while (ite.hasNext()) {
            key = ite.next();
            if (matchesKey(key)) {
                LogUtil.info(logTag, "Check key: key is " + key.address + " type " + key.type);
                return key;
            }
        }

        LogUtil.info(logTag, "No key matched!");
        return ret;
    }


    /**
     * 是否存在本地匹配的钥匙 ，by key address or ssid
     */
    private boolean matchesKey(MDVirtualKey key) {

        // A key with an address is matched only by address; its server_ssid is used only when the
        // address is empty.
        if (CommonUtil.isNotEmpty(key.address)) {
            return addressMatches(key.address, deviceAddress);

        } else {
            return namesMatch(deviceName, key.server_ssid);
        }
    }

    private boolean namesMatch(String foundName, String keyName) {
        // Both names must be non-empty, and the comparison is exact and case-sensitive.
        return CommonUtil.isNotEmpty(foundName)
                && CommonUtil.isNotEmpty(keyName)
                && foundName.equals(keyName);
    }

    private boolean addressMatches(String keyAddress, String foundAddress) {
        if (CommonUtil.isNotEmpty(foundAddress)) {
            // Only the found address has its colons stripped, so the stored key address must
            // already be colon-free to match.
            foundAddress = foundAddress.replaceAll(":",
                    "");
            if (CommonUtil.isNotEmpty(keyAddress)
                    && keyAddress.equals(foundAddress)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 监测到附近存在新设备，手机则处理相关的事宜
     */
    private class DiscoveryReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // When discovery finds a device
            String action = intent.getAction();
            // Only ACTION_FOUND is acted on; started and finished events are ignored, so a classic
            // scan with no match ends only through the timeout.
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                // Get the BluetoothDevice object from the Intent
                BluetoothDevice device = intent
                        .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                onDeviceFound(device);
                LogUtil.info(logTag, "Get device by cj : " + device.getAddress());
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED
                    .equals(action)) {
            } else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED
                    .equals(action)) {
            }
        }

    }
}
