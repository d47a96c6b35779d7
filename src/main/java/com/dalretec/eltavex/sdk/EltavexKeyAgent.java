/*
 * Runs a Bluetooth door-opening session from shared static state. init loads the native library,
 * reads the app key from manifest meta-data, starts record syncing and registers an accelerometer
 * listener, and registerBluetooth connects bluetoothListener to MDBluetoothManager. openDoor, a
 * shake (through shakeHandler) or a scan result leads to startOpenDoorFlow, which posts
 * openDoorRunnable to connect according to the key type. The listener's connected and
 * write_desdone callbacks call sendKeyData, and read_message feeds handleReceivedData and then
 * handleParseStatus. Each attempt ends in onOpenDoorComplete or onOpenDoorError, which save a
 * record, so init must run before openDoor and registerBluetooth must run before replies can
 * arrive.
 */
package com.dalretec.eltavex.sdk;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;

import com.eltavex.sdk.common.util.ByteUtil;
import com.eltavex.sdk.common.util.CommonUtil;
import com.eltavex.sdk.common.util.JsonHelper;
import com.eltavex.sdk.common.util.LogUtil;
import com.eltavex.sdk.common.util.NativeCryptUtil;
import com.eltavex.sdk.common.util.ProguardChecker;
import com.eltavex.sdk.common.util.SdkInfo;
import com.dalretec.eltavex.sdk.core.bluetooth.BluetoothListener;
import com.dalretec.eltavex.sdk.core.bluetooth.BluetoothSettings;
import com.dalretec.eltavex.sdk.core.bluetooth.MDAction;
import com.dalretec.eltavex.sdk.core.bluetooth.MDActionListener;
import com.dalretec.eltavex.sdk.core.bluetooth.MDBluetoothManager;
import com.dalretec.eltavex.sdk.core.packet.PacketEncryptor;
import com.dalretec.eltavex.sdk.core.model.FirstUse;
import com.dalretec.eltavex.sdk.core.model.MDVirtualKey;
import com.dalretec.eltavex.sdk.core.model.OpenDoorInfo;
import com.dalretec.eltavex.sdk.core.protocol.MDKeyProtocol;
import com.dalretec.eltavex.sdk.core.protocol.MDNativeKeyUtil;
import com.dalretec.eltavex.sdk.core.storage.RecordCache;
import com.dalretec.eltavex.sdk.core.storage.TempFileStore;
import com.dalretec.eltavex.sdk.core.task.FirstUseTask;
import com.dalretec.eltavex.sdk.core.task.RecordUploadTask;
import com.dalretec.eltavex.sdk.core.task.SurpriseTask;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Every field and method except playTips is static, so all callers in the process share one agent,
 * one current key and one set of flags.
 */
public class EltavexKeyAgent {

    /**
     * Only used in init's startup log line.
     */
    public static final String JAR_VERSION = "1.1.5.6.2017070201";

    /* Application context */
    private static Context appContext;

    /* APP key, read from the manifest meta data */
    private static volatile String appKey;
    
    /* Native library loaded flag */
    private static volatile boolean libLoaded = false;

    /* Bluetooth manager */
    private static MDBluetoothManager bluetoothManager;
    
    /* Callback listener */
    private static MDActionListener actionListener;
    
    /* Scan state */
    private static boolean isScanning = false;
    /**
     * Set only by a shake-triggered scan. While it is true, discovery checks expiry and
     * openNoPassword instead of opening the door for any key it finds.
     */
    private static boolean isShakeMode = false;
    public static final int SENSOR_SHAKE = 10;

    /* key manager */
    public static List<MDVirtualKey> keyList;
    /**
     * Set by scanDevices so that the next discovery reports the key through findAvaliableKey
     * instead of starting an open; it is cleared after one result.
     */
    private static boolean isFindingKey = false;
    /**
     * mKey is the key that the connect runnable, sendKeyData, handleReceivedData and
     * saveOpenDoorRecord all read. mPreScanKey caches a pre-scan hit, and scanDevices reuses it
     * for 10 seconds.
     */
    protected static MDVirtualKey mKey, mPreScanKey;

    /* Motion sensor */
    private static SensorManager sensorManager;                 // Sensor manager
    private static Vibrator vibrator;                           // Vibrator

    /**
     * connectNrfDevice and connectCsrDevice connect only while this is true; while it is false
     * they report -2024.
     */
    public static boolean mBLE_Supported=false;//是否支持BLE

    /**
     * Chooses the write path for NRF keys: true queues blocks through writeNrfData, false sends
     * them one at a time in writeDataWithoutResponse.
     */
    public static boolean bBleResponseNeeded=true;

    /**
     * While true, discovery only caches the found key, and onOpenDoorError stays silent, so a
     * background scan never surfaces errors to the listener.
     */
    private static boolean isPreScanning = false; // prescaning flag

    /**
     * Guards init's one-time setup. The openDoor overloads log an error and do nothing until it is
     * true.
     */
    private static boolean initialized = false; // use only once

    /**
     * Set by startOpenDoorFlow and cleared by completion, by a retry, or by most errors. While it
     * is true, new open requests, scans and shakes only log a busy message.
     */
    private static boolean isOpeningDoor = false; // opening door flag

    /**
     * Collects reply chunks across read_message calls until a full response can be parsed. It is
     * reset on disconnect and after each parse.
     */
    private static byte[] receiveBuffer = null;

    /**
     * Allows exactly one reconnect per attempt in not_connected. It is reset whenever a fresh flow
     * starts from openDoor or discovery.
     */
    private static boolean hasRetried = false;

    /* Flag */
    private static boolean needSensor = false;

    /**
     * Makes registerBluetooth a no-op until resetBluetoothState clears it again.
     */
    private static boolean bluetoothRegistered = false;

    /* Config */
    private static int sensorThreshold = 16;

    /**
     * Read only by getSurprise; set through setNeedSurprise or the two-argument openDoor.
     */
    private static boolean needSurprise = false;

    /* For time statistics */
    private static long openDoorStartTime = 0;
    /**
     * Updated on every reply, error and retry. startOpenDoorFlow uses it to keep a 5-second gap,
     * and onOpenDoorComplete subtracts openDoorStartTime from it to get the time used.
     */
    private static long lastReadTime = 0;

    /**
     * These markers are matched, after trim and upper-case, against a key's pid in setKeyType.
     */
    private static String keyMarkerBlzx = "BLZX";
    private static String keyMarkerMd = "MD";

    /**
     * The delay after which openDoorTimeoutRunnable aborts an attempt with -2022.
     */
    private static int openDoorTimeoutMs = 8000;

    /**
     * Sync the previous open door record to server
     */
    private static Runnable syncOpenDoorRunnable = new Runnable() {
        // Runs on the plain background thread that init starts, so record uploading never blocks
        // the caller of init.
        @Override
        public void run() {
            syncOpenDoorRecords();
        }
    };

    /**
     * last scan time
     */
    private static long lastScanTime = 0;

    /**
     * Open door procedure
     */
    private static Runnable openDoorRunnable = new Runnable() {

        @Override
        public void run() {
            LogUtil.info("EltavexKeyAgent","openDoorRunnable");
            // Runs on openDoorHandler's thread once startOpenDoorFlow's delay has passed; mKey and
            // its type were set just before the post.
            switch (mKey.type) {

                case MDVirtualKey.BLE_TYPE_NONE:
                case MDVirtualKey.BLE_TYPE_CJ: {
                    // If Bluetooth is off, this case does nothing, and the attempt ends only when
                    // a pending timeout fires.
                    if (bluetoothManager.isBluetoothEnabled()) {

                        if (CommonUtil.isNotEmpty(mKey.address)) {
                            LogUtil.info("EltavexKeyAgent","Connect cj begin");
                            // The returned request is not kept; writeCjData builds it again after
                            // the connection is up. The call uses whatever time flag and timestamp
                            // are current.
                            MDKeyProtocol.getInstance().buildRequest(mKey,
                                    get_isOverTime(), get_CurrentTime());
                            openDoorStartTime = System.currentTimeMillis();

                            connectCjDevice();
                        } else {
                            // With no address there is nothing to connect to, so the key is handed
                            // to the manager with registerKey.
                            bluetoothManager.registerKey(mKey);
                        }

                    }

                    break;
                }

                case MDVirtualKey.BLE_TYPE_NRF_C: {
                    if (bluetoothManager.isBluetoothEnabled()) {
                        if (CommonUtil.isNotEmpty(mKey.address)) {

                            // The 500 ms fallback timer is started before the network time
                            // request. This way, by the time sendKeyData builds the request, the
                            // time flag has been settled by whichever finishes first.
                            reScheduleTimer();
                            getCurrentTime();

                            LogUtil.info("EltavexKeyAgent","Connect nrf begin");
                            openDoorStartTime = System.currentTimeMillis();

                            connectNrfDevice();
                        } else {
                            bluetoothManager.registerKey(mKey);
                        }
                    }

                    break;
                }

                case MDVirtualKey.BLE_TYPE_CSR: {
                    if (bluetoothManager.isBluetoothEnabled()) {
                        if (CommonUtil.isNotEmpty(mKey.address)) {
                            LogUtil.info("EltavexKeyAgent","Connect csr begin");
                            openDoorStartTime = System.currentTimeMillis();

                            connectCsrDevice();
                        } else {
                            bluetoothManager.registerKey(mKey);
                        }
                    }

                    break;
                }

                case MDVirtualKey.BLE_TYPE_NRF_H: {
                    if (bluetoothManager.isBluetoothEnabled()) {
                        if (CommonUtil.isNotEmpty(mKey.address)) {

                            reScheduleTimer();
                            getCurrentTime();

                            LogUtil.info("EltavexKeyAgent","Connect nrf begin");
                            openDoorStartTime = System.currentTimeMillis();

                            connectNrfDevice();
                        } else {
                            bluetoothManager.registerKey(mKey);
                        }
                    }

                    break;
                }

                // For an unrecognised type, no connection is made and isOpeningDoor stays set
                // until a timeout or an error ends the attempt.
                default: {
                    openDoorStartTime = 0;

                    break;
                }

            }
        }

    };

    /**
     * The no-argument Handler constructor binds to the Looper of the thread that first initializes
     * this class. That thread, usually the main thread, must have a Looper, and the same holds for
     * the other handlers here.
     */
    private static Handler openDoorHandler = new Handler();
    
    /**
     * For surprise task
     */
    private static SurpriseTask.SurpriseListener surpriseCallback = new SurpriseTask.SurpriseListener() {
        @Override
        public void onResult(Object obj) {
            LogUtil.info("EltavexKeyAgent","on task done");
            // SurpriseTask delivers its result as an untyped object; it is passed on to the
            // listener as the promotions list.
            List promotions = (List) obj;
            actionListener.onOpendoorGetSurpirsed(promotions);
        }
    };

    /**
     * Open door time out
     */
    private static Handler timeoutHandler = new Handler();
    /**
     * Closes any link, stops discovery and reports -2022. onOpenDoorError then clears
     * isOpeningDoor so a new attempt can start.
     */
    private static Runnable openDoorTimeoutRunnable = new Runnable() {

        @Override
        public void run() {
            LogUtil.info("EltavexKeyAgent","sdk open door time out");
            bluetoothManager.closeConnections();
            bluetoothManager.stopDiscovery();
            isScanning = false;
            onOpenDoorError(MDAction.ACTION_OPEN_DOOR, -2022, mKey);
        }
        
    };
    
    /* The bluetooth listener */
    private static BluetoothListener bluetoothListener = new BluetoothListener() {

        // The found key is routed by state, checked in this order: pre-scan caching, a scanDevices
        // request, a normal open, and then the stricter shake rules.
        @Override
        public void discovery(Object object) {

            if (object instanceof MDVirtualKey) {

                MDVirtualKey foundKey = (MDVirtualKey) object;

                if (isPreScanning) {
                    mPreScanKey = foundKey;
                    isScanning = false;
                    isPreScanning = false;

                    // This timestamp starts the 10-second window in which scanDevices returns
                    // mPreScanKey without scanning again.
                    lastScanTime = System.currentTimeMillis();
                } else {

                    if (isFindingKey) {
                        if (actionListener != null) {
                            actionListener.findAvaliableKey(foundKey);
                        }
                        isFindingKey = false;
                    } else {
                        if (!isShakeMode) {
                            LogUtil.info("EltavexKeyAgent", "on discovery and connect item");
                            // Unlike the shake branch below, no timeout is started here.
                            hasRetried = false;
                            startOpenDoorFlow(foundKey, true);
                        } else if (ByteUtil.isKeyExpired(foundKey)) {
                            isScanning = false;
                            onOpenDoorError(1008, -3002, foundKey);
                        } else {
                            // A shake opens only keys marked openNoPassword; any other key fails
                            // with -3002.
                            if (foundKey.openNoPassword) {

                                LogUtil.info("EltavexKeyAgent", "Shake shake discoveryed");
                                hasRetried = false;
                                startOpenDoorTimeout();
                                startOpenDoorFlow(foundKey, true);

                            } else {
                                isScanning = false;
                                onOpenDoorError(MDAction.ACTION_OPEN_DOOR, -3002, foundKey);
                            }
                        }
                    }

                }

            } else {
                // An unexpected discovery object cancels both the scan and a pending find request.
                LogUtil.error("EltavexKeyAgent","Discovery is not a instance of MDVirtualKey");
                if (actionListener != null) {
                    onOpenDoorError(MDAction.ACTION_OPEN_DOOR, -2009, null);
                }
                isScanning = false;
                isFindingKey = false;

            }

        }

        @Override
        public void not_discovery() {
            
            if (isFindingKey) {
                onOpenDoorError(MDAction.ACTION_SCAN_DEVICES, -2009, null);
                isFindingKey = false;
            } else if (actionListener != null && !isPreScanning) {
                if (isScanning) {
                    onOpenDoorError(MDAction.ACTION_SCAN_DEVICES, -2009, null);
                } else {
                    onOpenDoorError(MDAction.ACTION_OPEN_DOOR, -2003, null);
                }
            } else if (!isPreScanning) {
                Log.e("EltavexKeyAgent","Error: Is listener inited?");
            }
            
            // Discovery is restarted whatever the outcome, and both scan flags are cleared.
            bluetoothManager.startDiscovery();
            isScanning = false;
            isPreScanning = false;

        }

        @Override
        public void connected() {
            isPreScanning = false;

            // NRF keys stop the NRF service here and wait for write_desdone before sending. Other
            // types sleep for the configured write interval on this callback thread and then send
            // at once.
            if (mKey != null && ( (mKey.type == MDVirtualKey.BLE_TYPE_NRF_C) || mKey.type == MDVirtualKey.BLE_TYPE_NRF_H ) ) {
                bluetoothManager.stopNrfService();
                LogUtil.info("EltavexKeyAgent","Device connected and write begin");
            } else {
                CommonUtil.sleep(BluetoothSettings.getWriteInterval());
                LogUtil.info("EltavexKeyAgent","Device connected and write begin");
                sendKeyData();
            }
        }

        @Override
        public void write_desdone() {
            Log.i("EltavexKeyAgent", "BLE write des done");
            sendKeyData();
        }

        @Override
        public void write_message(byte[] message) {

        }

        @Override
        public void read_message(byte[] message, int size) {

            // Any reply, even a partial or null one, cancels the pending timeout, so a stalled
            // multi-part reply is not timed out any more.
            timeoutHandler.removeCallbacks(openDoorTimeoutRunnable);

            if (message == null) {

                LogUtil.error("EltavexKeyAgent","Data read error");

            } else {
                String  msg = CommonUtil.bytesToHex(message);
                // The log shows at most the first 160 hex characters, which is 80 bytes.
                LogUtil.info("EltavexKeyAgent","Read message back" +(msg.length() > 160?msg.substring(0,160):msg));

                lastReadTime = System.currentTimeMillis();
                handleReceivedData(message, size);
            }

        }

        @Override
        public void not_connected(int flag) {

            LogUtil.error("EltavexKeyAgent","Connect or write error,code:" + flag
                    + " had retry " + hasRetried);

            // Allows one retry, only for codes -2004 and -2015. For -2004 the connect is reposted
            // after 100 ms. For -2015 the 5-second charge gap applies, and since lastReadTime is
            // set to now just below, the delay is about 5000 ms.
            if (!hasRetried && (flag == -2004
                    || flag == -2015 ) ) { // retry

                hasRetried = true;

                isScanning = false;
                isPreScanning = false;
                isOpeningDoor = false;

                // Setting lastReadTime to now makes the charge path in startOpenDoorFlow wait the
                // full 5000 ms.
                lastReadTime = System.currentTimeMillis();

                LogUtil.info("EltavexKeyAgent","Retry connect!");

                if (flag == -2004) {
                    startOpenDoorFlow(mKey, false);
                } else {
                    startOpenDoorFlow(mKey, true);
                }

            } else {

                // After the retry is used up, or for any other code, the code is reported unless a
                // pre-scan is running, and discovery starts again.
                if (!isPreScanning) {
                    onOpenDoorError(MDAction.ACTION_OPEN_DOOR, flag, mKey);
                }

                bluetoothManager.startDiscovery();
                isScanning = false;
                isPreScanning = false;

            }
        }

        @Override
        public void disconnected() {
            receiveBuffer = null;
            if (BluetoothSettings.isNotReCreateGatt()) {
                bluetoothManager.flushBuffers();
            } else {
                bluetoothManager.disconnect();
            }
            isScanning = false;
            if (actionListener != null) {
                actionListener.onDisconnect();
            }

        }

    };

    /**
     * Sensor listener
     */
    private static SensorEventListener shakeSensorListener = new SensorEventListener() {

        @Override
        public void onSensorChanged(SensorEvent event) {
            // Android reports accelerometer values in m/s², and gravity alone is about 9.8, so a
            // device at rest stays under the default threshold of 16.
            int sensorType = event.sensor.getType();
            float[] values = event.values;

            if (sensorType == Sensor.TYPE_ACCELEROMETER) {

                // A single axis beyond the threshold is enough. For example, values {3, 17.2, 9.6}
                // trigger because 17.2 > 16, while {12, 12, 12} do not.
                if ((Math.abs(values[0]) > sensorThreshold || Math.abs(values[1]) > sensorThreshold || Math
                        .abs(values[2]) > sensorThreshold)) {

                    if (isOpeningDoor) { // opening door now.
                        showBusyToast();
                    } else {
                        if (TextUtils.isEmpty(appKey)) {
                            LogUtil.error("EltavexKeyAgent","APP_KEY can not be empty");
                            onOpenDoorError(1008, -1000, mKey);
                        } else {
                            // One shake produces many sensor events, so many messages may be
                            // posted. shakeHandler ignores every one that arrives while isScanning
                            // is true.
                            shakeHandler.sendEmptyMessage(1);
                        }

                    }

                }

            }

        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }

    };

    /**
     * Starts a shake scan only when no scan is running, keys exist, Bluetooth is on and needSensor
     * is set. If it is idle but one of those checks fails, it reports -2013 instead.
     */
    private static Handler shakeHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {

                if (keyList == null) {
                    LogUtil.error("EltavexKeyAgent", "key list is null");
                } else {
                    // A shake takes priority over a background pre-scan, so any found key then
                    // goes through the open path.
                    if (isPreScanning) {
                        isPreScanning = false;
                    }

                    LogUtil.info("EltavexKeyAgent", "shake shake in");
                    if (!isScanning && keyList != null && keyList.size() > 0
                            && bluetoothManager.isBluetoothEnabled() && needSensor) {

                        isScanning = true;
                        isShakeMode = true;
                        vibrator.vibrate(500);

                        // Starts the manager's scan. The result comes back through discovery with
                        // isShakeMode set.
                        bluetoothManager.loadKeys();

                        if (actionListener != null) {
                            actionListener.scaningDevices();
                        }
                    } else {
                        LogUtil.info("EltavexKeyAgent", "shake shake ingroned isScaning ? " + isScanning
                                + " ");
                        if (!isScanning && needSensor) {
                            onOpenDoorError(MDAction.ACTION_OPEN_DOOR, -2013, null);
                        }
                    }

                }

            }
        }

    };
    
    /**
     * Init the agent and check permission, call it on onCreate
     * 
     * @param context
     *            the app context
     * 
     */
    public synchronized static void init(Context context) {
        // verify if it is proguarded
        Log.w("EltavexKeyAgent", "Eltavex SDK version " + JAR_VERSION
                + " init begin, Package name: " + context.getPackageName());
        // The fields are joined without padding, so month 7, day 5 and hour 9 append "759" after
        // the year.
        LogUtil.info("EltavexKeyAgent","Eltavex Sdk init time: " + Calendar.getInstance().get(Calendar.YEAR)
                + (Calendar.getInstance().get(Calendar.MONTH) + 1) + Calendar.getInstance().get(Calendar.DATE)
                + Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
        
        ProguardChecker checker = new ProguardChecker();
        // If the check fails, init reports -4001 and skips all setup. If no listener has been set
        // yet, that error is only logged.
        if (checker.iAmProguarded()) {
            onOpenDoorError(MDAction.ACTION_INIT, -4001, null);
            Log.e("EltavexKeyAgent","-keep public com.dalretec.eltavex.sdk.** { *;}");
            
        } else {
            
            Log.i("EltavexKeyAgent","Class name : " + checker.getClass().getSimpleName());
            
            // The package name becomes the SdkInfo prefix before any other setup.
            SdkInfo.setPrefix(context.getPackageName());

            // verify if it is proguarded finished

            if (initialized) {

                // A repeated init only registers the sensor listener again, since
                // unregisterEltavexAgent removes it. The context, keys and threads from the first
                // call are kept.
                if (sensorManager != null && vibrator != null) {
                    sensorManager.registerListener(shakeSensorListener,
                            sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                            SensorManager.SENSOR_DELAY_UI);
                }
            } else {

                // The application context is kept instead of the caller's context, because it is
                // used later for records, preferences and ringtones.
                appContext = context.getApplicationContext();

                if (appContext != null) {
                    bluetoothManager = MDBluetoothManager.getInstance(appContext);
                }
                // The native library must be loaded before makeVirtualKey or openDoor reach
                // NativeCryptUtil or MDNativeKeyUtil.
                loadNativeLibrary();

                // An empty or missing manifest value makes every later openDoor and shake fail
                // with -1000.
                appKey = getAppKey(context);

                /* A thread for sync open door record */
                new Thread(syncOpenDoorRunnable).start();
                // This runs on the calling thread, while the sync thread started above waits for
                // init to finish, because both hold the class lock.
                saveFirstUseRecord();

                // The same manager is kept so that the sensor listener can be registered again on
                // a repeated init and removed in unregisterEltavexAgent.
                sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
                vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

                sensorManager.registerListener(shakeSensorListener,
                        sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                        SensorManager.SENSOR_DELAY_UI);

                // With lastReadTime at 0, the first startOpenDoorFlow sees a huge gap and posts
                // the connect with no delay.
                openDoorStartTime = 0;
                lastReadTime = 0;
                // Set last, so an exception in the steps above leaves it false and the next init
                // runs the full setup again.
                initialized = true;

            }

        }
        
    }

    /** deprecated */
    @Deprecated
    public static void myDeviceIsCorH(boolean isBle) {
        // Has no effect other than logging.
        Log.e("EltavexKeyAgent","Deprecated!");
    }
    
    /**
     * The stored value is read in disconnected, which flushes instead of disconnecting when it is
     * true, and in onOpenDoorError, which flushes only when it is false.
     */
    public static void setNotReCreateGatt(boolean bReCreate) {
        BluetoothSettings.setNotReCreateGatt(bReCreate);
    }
    
    /**
     * Load native lib
     */
    private static void loadNativeLibrary() {

        // System.loadLibrary signals failure with an Error such as UnsatisfiedLinkError, not an
        // Exception. The Error is caught and libLoaded stays false, so a later call tries again.
        if (!libLoaded) {
            try {
                System.loadLibrary("eltavex_key_1");
                libLoaded = true;
            } catch (Error e) {
                e.printStackTrace();
            }
        }

    }

    public static void disableToast() {
        // Turns off the SdkInfo debug flag; enableToast below turns it back on.
        SdkInfo.debugEnabled = false;
    }

    public static void enableToast() {
        SdkInfo.debugEnabled = true;
    }

    public static void registerBluetooth(Activity activity) {
        LogUtil.info("EltavexKeyAgent","Reg bt begin");
        // Needs bluetoothManager from init, and runs at most once until resetBluetoothState clears
        // the flag.
        if (bluetoothManager != null && !bluetoothRegistered) {

            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

            if (adapter != null) {
                // The system dialog is opened with request code 1028. Setup goes on without
                // waiting for the user's answer, so discovery may start while the adapter is still
                // off.
                if (!adapter.isEnabled()) {
                    Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    activity.startActivityForResult(enableBtIntent, 1028);
                }
            }

            bluetoothManager.initBluetooth();
            bluetoothManager.registerReceiver();
            bluetoothManager.setListener(bluetoothListener);
            bluetoothManager.startDiscovery();

            bluetoothRegistered = true;

        }
    }

    private static boolean isScanExpired() {
        /* Scan expired within a certain of time */
        return System.currentTimeMillis() - lastScanTime > 10 * 1000;
    }

    private static void showBusyToast() {
        // Only logs; there is no user-visible toast.
        LogUtil.error("EltavexKeyAgent","当前正在开门,请稍候...");
    }

    /**
     * Scan devices for current key
     */
    public static void scanDevices() {
        LogUtil.info("EltavexKeyAgent","Scan Device");

        // The order of these checks matters. A missing key list stops everything, a pre-scan is
        // taken over, a busy open only logs, and a fresh cached hit is returned before a new scan
        // is started.
        if (keyList == null) {
            LogUtil.error("EltavexKeyAgent", "key list is null");
        } else if (isPreScanning) { // Force to scan

            // Clearing the flag means the scan already running is no longer treated as a pre-scan,
            // so its result takes the normal discovery path.
            isPreScanning = false;
            if (actionListener != null) {
                actionListener.scaningDevices();
            }

        } else if (isOpeningDoor) { // Opening door now

            showBusyToast();

        } else if (mPreScanKey != null && !isScanExpired()) { // Found
            // already.

            LogUtil.info("EltavexKeyAgent","Already got a key!");
            if (actionListener != null) {
                actionListener.findAvaliableKey(mPreScanKey);
            }

        } else if (!isScanning) { // Scan now
            // Both flags are set before loadKeys so that discovery reports the key instead of
            // opening the door.
            isScanning = true;
            isFindingKey = true;

            // Reset
            mPreScanKey = null;

            LogUtil.info("EltavexKeyAgent","Scan device begin");
            bluetoothManager.loadKeys();

            if (actionListener != null) {
                actionListener.scaningDevices();
            }

        }

    }

    /**
     * Any failure while resetting is swallowed. This lets unregisterEltavexAgent go on to remove
     * the sensor and receiver.
     */
    private static void resetBluetoothState() {
        try {
            // Clearing bluetoothRegistered only after both calls succeed means a failed reset
            // leaves registerBluetooth blocked.
            bluetoothManager.startDiscovery();
            bluetoothManager.unbindServices();
            bluetoothRegistered = false;
        } catch (Exception e) {
        }

    }
    
    /**
     * Set action listener
     * 
     * @param listener the listener to be notified
     */
    public static void setMDActionListener(MDActionListener listener) {
        // A null listener is allowed; most callbacks check for null before using it.
        actionListener = listener;
    }

    public static void setNeedSensor(Boolean sensor) {
        // The Boolean parameter is unboxed, so passing null throws NullPointerException. While
        // this is false, shakes do nothing.
        needSensor = sensor;
    }

    /**
     * Unregister sensor and broadcast receiver
     */
    public synchronized static void unregisterEltavexAgent() {
        // The listener and needSensor are cleared first, so a shake message already queued no
        // longer starts a scan. initialized stays true, so a later init only registers the sensor
        // again.
        actionListener = null;
        needSensor = false;

        resetBluetoothState();

        if (sensorManager != null) {
            sensorManager.unregisterListener(shakeSensorListener,
                    sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER));
        }

        if (bluetoothManager != null) {
            bluetoothManager.unregisterReceiver();
        }

    }
    
    /**
     * keyInfo holds at least seven fields separated by "&#". In order they are the id, the expiry
     * as a yyyymmdd number, server_ssid, the encrypted server id, the encrypted data password, the
     * MAC address and the pid; both encrypted fields are decrypted with a key derived from the id.
     */
    public synchronized static MDVirtualKey makeVirtualKey(Context context, String userId,
            String name, String community, String keyInfo) {
        MDVirtualKey key = new MDVirtualKey();

        // Empty keyInfo gives a blank key whose invalid flag is false; openDoor(key) later rejects
        // it through its own checks.
        if (CommonUtil.isNotEmpty(keyInfo)) {

            String[] values = keyInfo.split("&#");
            key.userId = userId; // the user id
            key.name = name; // the key name
            key.community = community; // the community name
            // With fewer than seven fields, only userId, name and community are filled in, and id,
            // address, pid and type stay unset.
            if (values.length >= 7) {
                try {
                    key.id = values[0]; // the db id
                    key.address = values[5]; // the mac address

                    key.server_ssid = values[2];

                    // extract and decrypt the server id
                    key.server_id = NativeCryptUtil.decryptWithHexKey(MDVirtualKey.getDBKey(key.id),
                            values[3]);

                    // extract and decrypt the data password
                    key.dataPassword = NativeCryptUtil.decryptWithHexKey(
                            MDVirtualKey.getDBKey(key.id), values[4]);

                    Log.e("TAG", "key.id: " + key.id);
                    // the expire time
                    key.time = values[1];

                    // set the device's id
                    key.id2 = key.getID2();

                    // set the app key
                    key.appKey = appKey;

                    // set the app package
                    key.appPackage = context.getPackageName();

                    key.pid = values[6];

                    // The type is derived from the pid, which was just read.
                    setKeyType(key);
                    LogUtil.debug("EltavexKeyAgent","key id: " + key.pid + " type: " + key.type);

                    // Expiered check
                    int current_ymd = Calendar.getInstance().get(Calendar.YEAR) * 10000
                            + (Calendar.getInstance().get(Calendar.MONTH) + 1) * 100
                            + Calendar.getInstance().get(Calendar.DATE);
                    // current_ymd is year×10000 + month×100 + day, so month 3, day 9 adds 309. A
                    // key stays valid through the day equal to its time value and becomes invalid
                    // the next day. A non-numeric time throws, is caught below, and leaves the key
                    // valid.
                    if (key.time != null && (current_ymd) > (Integer.valueOf(key.time))) {
                        key.invalid = true;
                    }
                } catch (Exception e) {
                    // It is possible
                    e.printStackTrace();
                }

            }

        }

        return key;
    }
    
    private static void setKeyType(MDVirtualKey key) {
        // Every branch yields either BLE_TYPE_CJ or BLE_TYPE_NRF_C. Because this runs on every
        // open, it replaces any type the caller set. The checks are case-insensitive after
        // trimming.
        if (key.pid == null || (key.pid != null && key.pid.length() == 0)) {
            key.type = MDVirtualKey.BLE_TYPE_CJ;
        } else if ((!key.pid.trim().toUpperCase().contains(keyMarkerBlzx))
                && (!key.pid.trim().toUpperCase().contains(keyMarkerMd))) {
            key.type = MDVirtualKey.BLE_TYPE_CJ;
        } else if (key.pid.trim().toUpperCase().contains(keyMarkerBlzx)) {
            if (key.pid.trim().toUpperCase().contains("BLZXC")
                    || key.pid.trim().toUpperCase().contains("BLZXH")) {

                key.type = MDVirtualKey.BLE_TYPE_NRF_C;
            } else {
                key.type = MDVirtualKey.BLE_TYPE_CJ;
            }

        } else if ((key.pid.trim().toUpperCase().contains(keyMarkerMd))
                && (!key.pid.trim().toUpperCase().contains("MDA"))) {

            key.type = MDVirtualKey.BLE_TYPE_NRF_C;
        } else {
            key.type = MDVirtualKey.BLE_TYPE_CJ;
        }
    }
    
    /**
     * Here comes the time consuming function
     * 
     * @param keyInfo
     *            the key info
     */
    public synchronized static void openDoor(Context context, String userId, String name,
            String community, String keyInfo) {

        // This overload is synchronized on the class, like init, so it cannot overlap init or
        // another synchronized open. An expired key fails with -2018 before any Bluetooth work.
        if (!initialized) {
            Log.e("EltavexKeyAgent","ERROR:Is sdk initialized?");
        } else {

            if (isOpeningDoor) { // Opening door

                showBusyToast();
            } else {

                MDVirtualKey key = makeVirtualKey(context, userId, name, community, keyInfo);
                LogUtil.info("EltavexKeyAgent"," synchronized open door begin");
                
                if (!key.invalid) {
                    openDoor(key);
                } else {
                    onOpenDoorError(1008, -2018, key);
                }

            }

        }

    }

    /**
     * needSurprise is set after the asynchronous open has only been scheduled, so it is in place
     * before any result arrives. It is also set when the open was refused synchronously.
     */
    public static void openDoor(MDVirtualKey key, boolean surprisable) {

        if (!initialized) {
            Log.e("EltavexKeyAgent","ERROR:Is sdk initialized?");
        } else {
            if (isOpeningDoor) { // Opening door

                showBusyToast();
            } else {
                openDoor(key);
                needSurprise = surprisable;
            }
        }

    }

    public static void setNeedSurprise(boolean flag) {
        needSurprise = flag;
    }

    /**
     * Here comes the time consuming function
     * 
     * @param key
     *            the key info
     */
    public static void openDoor(MDVirtualKey key) {
        
        // A null key fails with -3005 before the initialization check.
        if (key == null) {
            onOpenDoorError(MDAction.ACTION_OPEN_DOOR, -3005, null);
        } else {
            
            if (!initialized) {
                Log.e("EltavexKeyAgent","ERROR:Is sdk initialized?");
            } else {
                
                if (isOpeningDoor) { // Opening door
                    
                    showBusyToast();
                } else {
                    LogUtil.info("EltavexKeyAgent","Open door");

                    // stop prescan first
                    isPreScanning = false;

                    // The type is recomputed here so that the checks below and the log see the
                    // same value that startOpenDoorFlow will set again.
                    setKeyType(key);

                    // mKey is set before validation, so the records saved for any of the errors
                    // below describe this key.
                    mKey = key;

                    LogUtil.debug("EltavexKeyAgent","Opendoor begin,key id: " + mKey.pid + " type: " + mKey.type);

                    // Checks run in order: app key, native validity, adapter present, adapter
                    // enabled and non-empty address. The first check that fails decides the error
                    // code.
                    if(TextUtils.isEmpty(appKey)){
                        
                        LogUtil.error("EltavexKeyAgent","APP_KEY can not be empty");
                        onOpenDoorError(1008, -1000, key);
                    } else{
                        
                        if (MDNativeKeyUtil.isKeyInvalid(key)) {
                            // Native check
                            onOpenDoorError(1008, -2018, key);
                        } else{
                            
                            if(!checkBluetoothExist()) {
                                onOpenDoorError(MDAction.ACTION_OPEN_DOOR, -2019, null);
                            }
                            
                            if(checkBluetoothEnable()) {

                                // An empty address fails with -2001 here, while the connect
                                // runnable's registerKey branch handles keys that arrive without
                                // an address by other routes.
                                if (!TextUtils.isEmpty(key.address)) {
                                    hasRetried = false;

                                    /* Start the time out callback */
                                    startOpenDoorTimeout();

                                    // Passing true applies the 5-second gap since the last read
                                    // before connecting.
                                    startOpenDoorFlow(key, true);
                                } else {
                                    LogUtil.error("EltavexKeyAgent","target device's mac address is empty");
                                    onOpenDoorError(MDAction.ACTION_OPEN_DOOR, -2001, key);
                                }

                            } else {
                                LogUtil.error("EltavexKeyAgent","device's bluetooth not open");
                                onOpenDoorError(MDAction.ACTION_OPEN_DOOR, -2002, key);
                            }
                        }
                    }
                }

            }
        }

    }

    private static void startOpenDoorTimeout() {
        // Removing the callback first restarts the 8000 ms window each time, instead of stacking
        // several timeouts.
        timeoutHandler.removeCallbacks(openDoorTimeoutRunnable);
        timeoutHandler.postDelayed(openDoorTimeoutRunnable, openDoorTimeoutMs);
    }
    
    /**
     * Start the open door flow, it contains timer reschedule and get current time and so on
     */
    private static void startOpenDoorFlow(MDVirtualKey key, boolean charge) {
        // tell the sdk that it is opening door now
        LogUtil.info("EltavexKeyAgent","OpenDoorFlowBegin begin");

        // Set before anything is posted, so a request that arrives during the charge delay already
        // sees the busy state.
        isOpeningDoor = true;

        setKeyType(key);

        mKey = key;

        // Drops any connect still pending from an earlier call, so only one connect runs for the
        // latest key.
        if (openDoorRunnable != null) {
            openDoorHandler.removeCallbacks(openDoorRunnable);
        }

        // With charge true and the last read 1200 ms ago, the connect waits 3800 ms; with the last
        // read 7000 ms ago, it is posted at once. With charge false, it always waits 100 ms.
        if (charge) {
            // keep at least 5 seconds since the last read before connecting
            long interval = System.currentTimeMillis() - lastReadTime;
            if (interval < 5000) {
                openDoorHandler.postDelayed(openDoorRunnable, 5000 - interval);
            } else {
                openDoorHandler.post(openDoorRunnable);
            }
        } else {
            openDoorHandler.postDelayed(openDoorRunnable, 100);
        }
    }
    
    /**
     * Connect the cj device, results come back through the bluetooth listener.
     */
    private static void connectCjDevice() {

        // addr is null unless the stored address has at least 12 characters and no colons.
        String addr = formatMacAddress(mKey.address);

        try {
            LogUtil.info("EltavexKeyAgent","connect cj + " + addr);
            // Connect by bluetooth seria
            bluetoothManager.connectWithKey(addr, mKey);
        } catch (IOException e) {
            LogUtil.debug("EltavexKeyAgent",e.toString());
            // Not connected, as the manager reports a lost serial link: the attempt ends
            onOpenDoorError(MDAction.ACTION_OPEN_DOOR, -2004, mKey);
        }

    }

    /**
     * Connect the nrf device, results come back through the bluetooth listener.
     */
    private static void connectNrfDevice() {
        String addr = formatMacAddress(mKey.address);
        // A missing address gives -2001 only when BLE is marked supported; otherwise -2024 is
        // reported first.
        if (CommonUtil.isNotEmpty(addr) && mBLE_Supported) {
            bluetoothManager.connectNrf(addr);
        } else if (mBLE_Supported) {
            onOpenDoorError(MDAction.ACTION_OPEN_DOOR, -2001, mKey);
        }  else{
            onOpenDoorError(MDAction.ACTION_OPEN_DOOR, -2024, mKey);
        }
    }

    /**
     * Connect the csr device, results come back through the bluetooth listener.
     */
    private static void connectCsrDevice() {
        String addr = formatMacAddress(mKey.address);
        // Same rules as connectNrfDevice, but the errors here are reported without a key.
        if (CommonUtil.isNotEmpty(addr) && mBLE_Supported) {
            bluetoothManager.connectCsr(addr);
        } else if (mBLE_Supported) {
            onOpenDoorError(MDAction.ACTION_OPEN_DOOR, -2001, null);
        }  else{
            onOpenDoorError(MDAction.ACTION_OPEN_DOOR, -2024, null);
        }
    }

    private static String formatMacAddress(String address) {
        StringBuilder macAddress = new StringBuilder();
        // The first 12 characters are split into colon-separated pairs, so "A1B2C3D4E5F6" becomes
        // "A1:B2:C3:D4:E5:F6" and any extra characters are dropped. An address that already has
        // colons, or is shorter than 12 characters, gives null.
        if (CommonUtil.isNotEmpty(address) && address.length() >= 12
                && address.indexOf(":") == -1) {
            macAddress.append(address.substring(0, 2)).append(":").append(address.substring(2, 4))
                    .append(":").append(address.substring(4, 6)).append(":")
                    .append(address.substring(6, 8)).append(":").append(address.substring(8, 10))
                    .append(":").append(address.substring(10, 12));

            return macAddress.toString();
        } else {
            return null;
        }
    }

    protected void playTips() {
        // Plays the default notification sound; it depends on appContext, which init sets.
        Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Ringtone r = RingtoneManager.getRingtone(appContext.getApplicationContext(), notification);
        r.play();
    }
    
    /**
     * Check current device support bluetooth or not
     * 
     * @return true if current device supports Bluetooth, else if not
     */
    public static boolean checkBluetoothExist() {
        // A null default adapter means the device has no Bluetooth hardware.
        return BluetoothAdapter.getDefaultAdapter() != null;
    }

    public static boolean checkBluetoothEnable() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Without an adapter, this reports not enabled instead of throwing.
        if (adapter != null) {
            return adapter.isEnabled();
        } else {
            return false;
        }
    }

    /**
     * Upload the cached open door records
     */
    private static synchronized void syncOpenDoorRecords() {
        // Started from init on its own thread. Because it is static synchronized, it waits until
        // init, which holds the same class lock, has returned.
        int found = 0;

        RecordCache cache = new RecordCache(appContext);
        LogUtil.info("EltavexKeyAgent","ids: " + cache.joinRecordKeys());
        // Each cached id names a temp file written by saveOpenDoorRecord while offline. Ids
        // without a file, such as records already uploaded directly, are removed from the cache
        // index.
        for (String id : cache.getRecordKeys()) {
            
            LogUtil.info("EltavexKeyAgent","id is " + id);
            TempFileStore fs = new TempFileStore(appContext, id);
            if (fs.fileExists()) {

                LogUtil.info("EltavexKeyAgent","sync open door info, file exist: " + fs.fileExists());
                // Each record is wrapped as a one-element JSON array, the same shape that
                // saveOpenDoorRecord uploads.
                String data = " [ " + fs.readData() + " ] ";

                // found counts from 1, so at most 99 files are uploaded in one pass. With 120
                // files, 99 are sent and the other 21 wait for a later sync.
                found++;

                /* Sync fewer than 100 records at once */
                if (found < 100) {
                    new RecordUploadTask(appContext, null).executeTask(data, id);
                }
            } else {
                cache.removeRecord(id);
                LogUtil.info("EltavexKeyAgent","File " + id + "not exist");
            }
        }

    }
    
    private static void saveFirstUseRecord() {
        // The "USED" preference makes the first-use upload happen once per app data set; clearing
        // app data sends it again.
        SharedPreferences sp = appContext.getSharedPreferences("USED", Context.MODE_PRIVATE);
        boolean used = sp.getBoolean("USED", false);
        
        if (!used) {

            String time = String.valueOf(System.currentTimeMillis());

            String data = JsonHelper.toJson(FirstUse.createFirstRecord(appContext, getAppKey(appContext)));
            LogUtil.info("EltavexKeyAgent",data);
            // The current time in milliseconds serves as the upload id.
            new FirstUseTask(appContext, null).executeTask(data, time);

            SharedPreferences.Editor editor = sp.edit();
            // The flag is written right after the task is started, whatever the upload's result;
            // commit writes it synchronously.
            editor.putBoolean("USED", true);
            editor.commit();
        }

    }

    /**
     * Get the APP KEY
     * 
     * @return the APP KEY
     */
    private static String getAppKey(Context context) {
        // This reads the manifest meta-data entry ELTAVEX_APP_KEY and returns null when it is
        // absent.
        return readMetaData(context, "ELTAVEX_APP_KEY");
    }
    
    /**
     * Read the meta data into a string
     * 
     * @return the meta data content from AndroidManifest file
     */
    private static String readMetaData(Context context, String metaName) {
        String metaData = null;
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);

            // An application without any meta-data block yields null instead of throwing.
            if (info.metaData != null) {
                metaData = info.metaData.getString(metaName);
            }

        } catch (PackageManager.NameNotFoundException e) {
            // Reported as module 1008 with -2008. It reaches a listener only if one is already
            // set.
            onOpenDoorError(1008, -2008, null);
            e.printStackTrace();
        }

        return metaData;
    }

    /**
     * Send key based on different key type
     */
    private static void sendKeyData() {
        
        // Called from connected or write_desdone once the link is ready. It chooses the write path
        // by the key type.
        if (mKey != null) {

            LogUtil.debug("EltavexKeyAgent","！！！send begin " + (System.currentTimeMillis() - openDoorStartTime));
            
            switch (mKey.type) {
                case MDVirtualKey.BLE_TYPE_NONE:
                case MDVirtualKey.BLE_TYPE_CJ: {
                    writeCjData();
                    break;
                }

                case MDVirtualKey.BLE_TYPE_NRF_C:
                case MDVirtualKey.BLE_TYPE_NRF_H: {
                    if (bBleResponseNeeded)
                        writeNrfData();
                    else
                        writeDataWithoutResponse();
                    break;
                }

                case MDVirtualKey.BLE_TYPE_CSR: {
                    writeCsrData();
        
                    break;
                }
            }
        
        } else {
            LogUtil.debug("EltavexKeyAgent","Key error");
        }
    }
    
    /**
     * Write cj data back to the lock with package
     */
    private static void writeCjData() {
        // The whole request is wrapped and sent in one write. An IOException is only logged, so
        // the attempt then ends by timeout.
        byte[] mData = MDKeyProtocol.getInstance().buildRequest(mKey,get_isOverTime(),get_CurrentTime());
        if (mData != null) {
            try {
                bluetoothManager.sendBytes(PacketEncryptor.wrap(mData));
            } catch (IOException e) {
                LogUtil.debug("EltavexKeyAgent",e.toString());
            }
        }
    }
    
    /**
     * Write nrf data back to the lock with package
     */
    private static void writeNrfData() {

        byte[] mData = MDKeyProtocol.getInstance().buildRequest(mKey,get_isOverTime(),get_CurrentTime());

        LogUtil.info("EltavexKeyAgent","get_isOverTime(): "+ get_isOverTime());
        LogUtil.info("EltavexKeyAgent","request: " + MDKeyProtocol.toHex(mData));
        
        // Whole 16-byte blocks are counted, so a 48-byte request gives 3 blocks, indices 0 to 2
        // for getBlock.
        int size = mData.length / 16;

        LogUtil.info("EltavexKeyAgent","write data list size " + size);
        // Blocks left over from an earlier attempt are cleared before the new ones are queued.
        bluetoothManager.clearPendingData();
        for (int i = 0; i < size; i++) {
            byte[] packet = PacketEncryptor.getBlock(mData, i);
            bluetoothManager.queuePendingData(packet);
        }

        /**
         * Send the queued data
         */
        bluetoothManager.sendPendingData();
    }
    
    private static void writeDataWithoutResponse() {
        byte[] mData = MDKeyProtocol.getInstance().buildRequest(mKey,get_isOverTime(),get_CurrentTime());
        Log.e("EltavexKeyAgent",Arrays.toString(mData));
        // The blocks are written directly with a sleep after each one. The calling thread is
        // blocked for about the number of blocks times BluetoothSettings.getWriteInterval.
        int size = mData.length / 16;
        LogUtil.info("EltavexKeyAgent","write data without response, list size " + size);

        bluetoothManager.clearPendingData();
        for (int i = 0; i < size; i++) {
            byte[] packet = PacketEncryptor.getBlock(mData, i);
            bluetoothManager.sendNrfData(packet);
            SystemClock.sleep(BluetoothSettings.getWriteInterval());
        }
        LogUtil.info("EltavexKeyAgent","write data done");
    }
    
    /**
     * Write csr data back to the lock with package
     */
    private static void writeCsrData() {
        byte[] mData = MDKeyProtocol.getInstance().buildRequest(mKey,get_isOverTime(),get_CurrentTime());

        // Each block is sent with a fixed 10 ms pause after it, so a 4-block request takes about
        // 40 ms.
        int size = mData.length / 16;

        for (int i = 0; i < size; i++) {
            byte[] packet = PacketEncryptor.getBlock(mData, i);
            bluetoothManager.sendCsrData(packet);
            CommonUtil.sleep(10L);
        }

    }
    
    /**
     * The door is open successfully, so notice UI
     */
    private static void onOpenDoorComplete(boolean sound) {
        Log.i("EltavexKeyAgent","on complete");

        // The time used is lastReadTime minus openDoorStartTime. For example, a start at 1000 and
        // a read at 3400 store 2400 ms.
        LogUtil.info("EltavexKeyAgent","open door done, time spend: " + (lastReadTime - openDoorStartTime));
        if (lastReadTime - openDoorStartTime > 4000) {
            LogUtil.info("EltavexKeyAgent","Take too much time");
        }

        // Fix abnormal time usage here
        if (lastReadTime - openDoorStartTime > 99999) { // abnormal
            LogUtil.info("EltavexKeyAgent","Time error, done at " + lastReadTime + " begin at "
                    + openDoorStartTime);
            saveOpenDoorRecord(1, 666666, 0);

        } else {
            saveOpenDoorRecord(1, lastReadTime - openDoorStartTime, 0);
        }

        // The timeout was already cancelled in read_message, so clearing this flag is enough to
        // allow the next open.
        isOpeningDoor = false;

        // The flush is delayed by 500 ms and runs on shakeHandler's thread after the listener has
        // been notified below.
        shakeHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                bluetoothManager.flushBuffers();
            }
        }, 500);

        // Reached only through handleParseStatus, which checks that actionListener is not null
        // first.
        actionListener.onComplete(MDAction.ACTION_OPEN_DOOR, mKey);
    }
    
    private static void onOpenDoorError(int module, int error, MDVirtualKey key) {
        
        Log.e("EltavexKeyAgent","onErrorAdapter "+error);

        // During a pre-scan every error is dropped. -2006 is only logged and leaves the attempt
        // running.
        if (!isPreScanning) {
            
            if (error == -2006) {
                
                LogUtil.info("EltavexKeyAgent","DEVICE_DISCONNECT");
                
            } else {
                // Marking an error as a read makes the next charged flow wait 5 seconds.
                lastReadTime = System.currentTimeMillis();
                
                // -2028 reports the error but keeps isOpeningDoor and the pending timeout, so the
                // attempt can still finish.
                if (error != -2028) {
                    isOpeningDoor = false;
                    timeoutHandler.removeCallbacks(openDoorTimeoutRunnable);
                }

                if (actionListener != null) {
                    // Both onError overloads are called in turn, and the failure is recorded with
                    // status 0 only when a listener exists.
                    actionListener.onError(module, error);
                    actionListener.onError(module, error, key);

                    /* Save the open door error */
                    saveOpenDoorRecord(0, 0, error);
                }
                
                // The buffers are flushed here only when GATT is re-created; the other mode
                // flushes in disconnected.
                if (!BluetoothSettings.isNotReCreateGatt() && bluetoothManager != null) {
                    bluetoothManager.flushBuffers();
                }
                
                
            }
            
        }
    }

    /**
     * Set debug mode
     * 
     * @param debugMode
     *            the debug mode value
     */
    public static void setDebugMode(int debugMode) {
        // The integer is passed to LogUtil as is.
        LogUtil.enableDebugByCode(debugMode);

    }

    /**
     * Call it if you need get surprise
     * 
     * @param userId
     *            mobile
     * @param community
     *            community
     * @param timeStamp
     *            time stamp
     */
    public static void getSurprise(String userId, String community, String timeStamp) {
        if (needSurprise) {
            // Runs only when needSurprise is set; the result reaches the listener through
            // surpriseCallback.
            SurpriseTask task = new SurpriseTask(appContext, null, surpriseCallback);
            task.executeTask(userId, community, timeStamp);
        } else {
            LogUtil.info("EltavexKeyAgent","Promotion not needed");
        }
    }
    
    /**
     * Deal with the data received from bluetooth, just as follows:
     * <ol>
     * <li>Parsing bytes based on key type</li>
     * <li>Set error code if the result not equal to zero</li>
     * </ol>
     * 
     * @param bytes
     *            the data received from bluetooth
     * @param size
     *            the size of bytes
     */
    private static void handleReceivedData(byte[] bytes, int size) {
        
        // CJ replies are text-framed. NRF and CSR replies come as packets whose type byte decides
        // whether parsing can start.
        if (mKey != null) {
            switch (mKey.type) {
                case MDVirtualKey.BLE_TYPE_NONE:
                case MDVirtualKey.BLE_TYPE_CJ:{
                    byte[] received = ByteUtil.copyRange(bytes, 0, size);
                    if (received != null) {
                        // appendBytes grows the buffer across chunks, so a reply split over
                        // several reads is put back together here.
                        receiveBuffer = ByteUtil.appendBytes(receiveBuffer, received);
                    }
    
                    // A buffer needs more than 8 bytes to hold both the 4-byte head and the 4-byte
                    // trailer. Until the trailer matches, it keeps growing.
                    if (receiveBuffer != null && receiveBuffer.length > 8) {
                        
    
                        String want = new String(ByteUtil.copyRange(receiveBuffer,
                                receiveBuffer.length - 4, 4));
                        
                        if (CommonUtil.isNotEmpty(want) && want.equals("95B4")) {
                            // The first 4 and last 4 bytes are stripped. For example, a 20-byte
                            // buffer keeps its bytes 4 to 15, which is 12 bytes.
                            receiveBuffer = ByteUtil.copyRange(receiveBuffer, 4,
                                    receiveBuffer.length - 8);
                            
                            handleParseStatus();
                        }
                    }
    
                    break;
                }
    
                case MDVirtualKey.BLE_TYPE_NRF_C:
                case MDVirtualKey.BLE_TYPE_CSR:
                case MDVirtualKey.BLE_TYPE_NRF_H:{
                    receiveBuffer = PacketEncryptor.appendPacket(receiveBuffer, bytes);
    
                    LogUtil.info("EltavexKeyAgent","Final parsing resbytes " + CommonUtil.bytesToHex(receiveBuffer));
    
                    if (receiveBuffer != null) {
                        // The type is read from the packet just received, not from the buffer.
                        // Each packet with a type other than "FF", "03" or "00" fails the attempt
                        // with -2007.
                        String sta = PacketEncryptor.extractType(bytes);
                        LogUtil.info("EltavexKeyAgent","Parsed tair" + sta);
    
                        if (CommonUtil.isNotEmpty(sta) && (sta.equals("FF") || sta.equals("03") || sta.equals("00"))) {
                            handleParseStatus();
                        } else {
                            LogUtil.info("EltavexKeyAgent","Parsing failed");
                            onOpenDoorError(MDAction.ACTION_OPEN_DOOR, -2007, mKey);
                        }
    
                    } else {
                        onOpenDoorError(MDAction.ACTION_OPEN_DOOR, -2007, mKey);
                    }
    
                    break;
                }
            }
        }
        
    }

    /**
     * Cache an open door record and auto sync to server when network is available.
     * 
     * @param status
     *            1 for open door successfully, 0 if not, which including connect bluetooth or
     *            network fail
     * @param useTime
     *            the time use in milliseconds
     * @param code
     *            the fault code..
     */
    private static void saveOpenDoorRecord(int status, long useTime, int code) {
        RecordCache dataCache = new RecordCache(appContext);

        // The current time in milliseconds is the record id. The same id names the temp file that
        // syncOpenDoorRecords looks up.
        String id = String.valueOf(System.currentTimeMillis());
        
        if (!dataCache.addRecord(id)) {
            LogUtil.info("EltavexKeyAgent", "Add Open door saved failed");
        } else {
            // The record describes mKey, so it always refers to the current key, not to the key
            // given to onOpenDoorError.
            OpenDoorInfo info = OpenDoorInfo.createOpenDetailRecord(mKey, status, useTime, code);

            // Online, the record is uploaded at once and no file is written. Offline, it goes to a
            // temp file that the next init's sync uploads.
            if (CommonUtil.isNetworkAvailable(appContext)) {
                LogUtil.info("EltavexKeyAgent", "Open door saved");
                String data = " [ " + JsonHelper.toJson(info) + " ] ";
                new RecordUploadTask(appContext, null).executeTask(data, id);
            } else {
                TempFileStore fs = new TempFileStore(appContext, id);

                fs.writeData(JsonHelper.toJson(info));
            }
        }
    }
    
    private static void handleParseStatus() {

        if (mKey != null) {
            // parseResponse reads the reassembled buffer together with the current key.
            String status = MDKeyProtocol.getInstance().parseResponse(receiveBuffer, mKey);
            LogUtil.info("EltavexKeyAgent","parsing status: " + status);

            // The buffer is cleared before the listener is called, so a reply that arrives during
            // the callbacks starts fresh.
            receiveBuffer = null;

            if (CommonUtil.isNotEmpty(status)) {
                // "0" means success. "1" and any other non-empty status report error code 0, "2"
                // reports -2003, and an empty status reports -2007.
                if (status.equals("0")) {
                    if (actionListener != null) {
                        onOpenDoorComplete(MDKeyProtocol.getInstance().needSound());
                    } else {
                        LogUtil.error("EltavexKeyAgent","Error! is listener inited?");
                    }
                } else if (status.equals("1")) {
                    onOpenDoorError(MDAction.ACTION_OPEN_DOOR, 0, mKey);
                } else if (status.equals("2")) {
                    onOpenDoorError(MDAction.ACTION_OPEN_DOOR, -2003, mKey);
                } else {
                    onOpenDoorError(MDAction.ACTION_OPEN_DOOR, 0, mKey);
                }
            } else {
                onOpenDoorError(MDAction.ACTION_OPEN_DOOR, -2007, mKey);
            }

        } else {
            Log.e("EltavexKeyAgent","Null key error");
            onOpenDoorError(MDAction.ACTION_OPEN_DOOR, -3005, mKey);
        }

        // Cleared on every path, so a later shake or scan can start.
        isScanning = false;

    }
    
    /**
     * Set sensor threshold for accelerometer sensor listening to enhance use experience.
     * 
     * @param threshold
     *            Accelerometer sensor threshold
     */
    public static void setSensorThreshold(int threshold) {
        // This is compared with the absolute value of each axis in m/s². Lower values make shakes
        // trigger more easily; the default is 16.
        sensorThreshold = threshold;
    }

    /**
     * buildRequest reads this value, which is local time or the server's Date header, depending on
     * how getCurrentTime resolved.
     */
    public static long get_CurrentTime() {
        return currentTimeStamp;
    }

    /**
     * "000000" means local time is in use and "001000" means network time was obtained;
     * buildRequest reads the flag together with the timestamp.
     */
    public static String get_isOverTime () {
        return overTimeFlag;
    }

    public static void getCurrentTime() {
        // Starts from local time with flag "000000". The background thread may later replace both
        // with network values, and the request uses whatever the fields hold when it is built.
        timeSynced = false;
        overTimeFlag = "000000"; //当前时间不超时
        currentTimeStamp = System.currentTimeMillis();
        NetworkTimeThread thread = new NetworkTimeThread();
        thread.start();
    }

    /**
     * Marks that the current time check has ended, so FallbackTimeTask leaves the flag alone.
     */
    private static boolean timeSynced;

    private static class NetworkTimeThread extends Thread {
        @Override
        public void run() {
            // Runs the network time check off the calling thread, so the connect is not held up by
            // the request.
            super.run();
            checkNetworkTime();
        }
    }

    private static void checkNetworkTime() {
        //1 获取网络连接对象,rul随意
        HttpURLConnection conn = null;
        try {
            // Any page that answers with a Date header works here; only the header is used.
            URL url = new URL("https://www.baidu.com/index.html");
            LogUtil.info("EltavexKeyAgent", "openConnection: ");
            conn = (HttpURLConnection)url.openConnection();

            conn.setRequestMethod("GET");
            // Only the connect timeout is set, at 300 ms; reading the response uses the default
            // read timeout.
            conn.setConnectTimeout(300);
            //4 连接网络
            conn.connect();
            //5 获取网络响应的状态码
            if (HttpURLConnection.HTTP_OK == conn.getResponseCode()) {
                LogUtil.info("EltavexKeyAgent", "200 == conn.getResponseCode: ");

                //6设置时间
                currentTimeStamp = conn.getDate();
                overTimeFlag = "001000";
            }
        } catch (Exception e) {
            LogUtil.info("EltavexKeyAgent", "Exception: ");
            // Any failure falls back to local time and marks the check as finished.
            overTimeFlag = "000000";
            timeSynced = true;
        } finally {
            //7 记得关闭网络
            if(conn != null){
                conn.disconnect();
            }
            // The finally block marks the check finished on every path, including a non-200
            // response, which keeps the local values.
            if(!timeSynced){
                timeSynced = true;
            }
        }
    }


    /*
     * If the network time has not arrived when the timer fires, use the local time
     */
    static class FallbackTimeTask extends TimerTask {

        @Override
        public void run() {
            // After 500 ms without a finished check, the flag is set back to local time. The
            // network thread may still overwrite it later.
            if(!timeSynced){
                overTimeFlag = "000000";
                timeSynced = true;
            }
        }
    }

    /**
     * Both fields are written from the network thread and the timer thread and read when the
     * request is built.
     */
    private static String overTimeFlag = "000000"; //当前未超过允许的延时
    private static long currentTimeStamp=0;//当前时间戳
    private static Timer timer = null;
    private static FallbackTimeTask timerTask = null;
    public static void reScheduleTimer() {
        // The previous task and timer are cancelled first, so only one fallback is pending per
        // attempt.
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }

        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }

        //new scheduleTimerTask
        timer = new Timer("GETCURRENTTIME", true);
        timerTask = new FallbackTimeTask();

        timer.schedule(timerTask, 500);
    }

}
