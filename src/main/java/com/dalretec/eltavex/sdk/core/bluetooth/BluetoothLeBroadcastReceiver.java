/*
 * Turns Bluetooth GATT and adapter broadcasts into Handler messages or command-queue steps.
 * onReceive matches the intent action: disconnect, error, connect-failure, discovery and
 * write-failure events go to the constructor's Handler as empty messages with WHAT_ codes.
 * Received data goes out as a WHAT_READMESSAGE message that carries the bytes. Two action
 * families, nordicsemi and csr, share the same codes. "IO_FINISHED_MSG" advances the CommandQueue
 * singleton, and adapter on/off changes show a toast.
 */
package com.dalretec.eltavex.sdk.core.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.eltavex.sdk.common.util.CommonUtil;
import com.eltavex.sdk.common.util.LogUtil;
import com.dalretec.eltavex.sdk.core.bluetooth.command.CommandQueue;

/**
 * 蓝牙操作广播接收类
 *
 */
public class BluetoothLeBroadcastReceiver extends BroadcastReceiver {

    /**
     * Message.what codes the Handler dispatches on. They start at 10000, away from other small
     * what values.
     */
    public static final int WHAT_READMESSAGE = 10000;
    public static final int WHAT_DISCOVERD = 10001;
    public static final int WHAT_DISCONNECTED = 10002;
    public static final int WHAT_ERROR = 10003;
    public static final int WHAT_DEVICE_NOTFOUND = 10004;
    public static final int WHAT_CONNECT_FAILED = 10005;
    public static final int WHAT_WRITE_FAILED = 10006;

    final String TAG = BluetoothLeBroadcastReceiver.class.getSimpleName();

    private Handler mHandler;

    /**
     * 构造方法
     *
     * @param handler 接收蓝牙事件消息的Handler
     */
    public BluetoothLeBroadcastReceiver(Handler handler) {
        // Every messaging branch calls mHandler without a null check, so a non-null Handler is
        // required.
        mHandler = handler;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // 广播接收
        final String action = intent.getAction();
        // The intent must carry an action, since equals is called on it first. A connection itself
        // sends nothing; the Handler first hears of a link through WHAT_DISCOVERD once services
        // are found.
        if (action
                .equals("com.nordicsemi.nrfUART.ACTION_GATT_CONNECTED")
                || action
                .equals("com.hm.csrUART.ACTION_GATT_CONNECTED")) {

        } else if (action
                .equals("com.nordicsemi.nrfUART.ACTION_GATT_DISCONNECTED")
                || action
                .equals("com.hm.csrUART.ACTION_GATT_DISCONNECTED")) {
            mHandler.sendEmptyMessage(WHAT_DISCONNECTED);

        } else if (action
                .equals("com.hm.nrfUART.GATT_SERVICE_ERROR")) {
            // Only the hm action name maps to WHAT_ERROR, and only the nordicsemi name maps to
            // WHAT_CONNECT_FAILED below.
            mHandler.sendEmptyMessage(WHAT_ERROR);

        } else if (action
                .equals("com.nordicsemi.nrfUART.ACTION_GATT_CONNECTED_FAILED")) {
            mHandler.sendEmptyMessage(WHAT_CONNECT_FAILED);

        } else if (action
                .equals("com.nordicsemi.nrfUART.ACTION_GATT_SERVICES_DISCOVERED")) {

            mHandler.sendEmptyMessage(WHAT_DISCOVERD);

        } else if (action
                .equals("com.hm.nrfUART.ACTION_WRITE_DATA_FAILED")) {
            // notify write data failed
            mHandler.sendEmptyMessage(WHAT_WRITE_FAILED);

        } else if (action
                .equals("com.hm.csrUART.ACTION_GATT_SERVICES_DISCOVERED")) {
            // Discovery from either family yields the same WHAT_DISCOVERD, so the Handler cannot
            // tell which stack sent it.
            mHandler.sendEmptyMessage(WHAT_DISCOVERD);

        } else if (action
                .equals("com.nordicsemi.nrfUART.ACTION_DATA_AVAILABLE")) {

            // Each family uses its own extra key. The array must be present, because its length is
            // read below.
            final byte[] txValue = intent
                    .getByteArrayExtra("com.nordicsemi.nrfUART.EXTRA_DATA");
            final Message msgReceived = new Message();
            msgReceived.what = WHAT_READMESSAGE;
            msgReceived.obj = txValue;
            // arg1 carries the byte count, so a 20-byte notification arrives with arg1 = 20 and
            // obj holding those bytes.
            msgReceived.arg1 = txValue.length;
            mHandler.sendMessage(msgReceived);

        } else if (action
                .equals("com.hm.csrUART.ACTION_DATA_AVAILABLE")) {

            final byte[] txValue = intent
                    .getByteArrayExtra("com.hm.csrUART.EXTRA_DATA");
            final Message msgReceived = new Message();
            msgReceived.what = WHAT_READMESSAGE;
            msgReceived.obj = txValue;
            msgReceived.arg1 = txValue.length;
            mHandler.sendMessage(msgReceived);

        } else if (action
                .equals("com.nordicsemi.nrfUART.DEVICE_DOES_NOT_SUPPORT_UART")) {

        } else {
            // IO OPERATION DONE !
            if ("IO_FINISHED_MSG".equals(action)) {
                LogUtil.info(TAG, "Done, Move to next....");

                // Each IO_FINISHED_MSG releases exactly one next queued command, so this broadcast
                // paces the CommandQueue.
                CommandQueue.getInstance().moveToNext();

            } else if (intent.getAction().equals(
                    BluetoothAdapter.ACTION_STATE_CHANGED)) {
                // A missing extra yields -1, which matches no case. Transitional states such as
                // turning on or off are also ignored.
                final int state = intent.getIntExtra(
                        BluetoothAdapter.EXTRA_STATE, -1);
                switch (state) {
                    case BluetoothAdapter.STATE_ON:
                        CommonUtil.showToast(context,
                                "[MD]Bluetooth on.. ");
                        break;
                    case BluetoothAdapter.STATE_OFF:
                        CommonUtil.showToast(context,
                                "Bluetooth off, reopening... ");
                        try {
                            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

                        } catch (Exception e) {
                        }
                        break;
                }
            } else if (BluetoothDevice.ACTION_ACL_DISCONNECTED
                    .equals(action)) {


            }
        }
    }
}
