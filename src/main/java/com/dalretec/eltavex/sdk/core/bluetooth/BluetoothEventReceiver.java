/*
 * Turns broadcasts from two UART GATT services into messages for the Handler given at
 * construction. The actions come in two forms: names built from SdkInfo.getPrefix() plus
 * ".md.NRF.", and fixed "com.hm.csrUART." names. The what codes come from
 * BluetoothLeBroadcastReceiver, so the handler's owner reacts on its own thread. Received bytes
 * travel in msg.obj, with their length in arg1. The "IO_FINISHED_MSG" action goes to the shared
 * CommandQueue singleton instead of the handler.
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
import com.eltavex.sdk.common.util.SdkInfo;
import com.dalretec.eltavex.sdk.core.bluetooth.command.CommandQueue;

public class BluetoothEventReceiver extends BroadcastReceiver {

    /**
     * Every message goes to this handler, and no branch checks it for null, so it must be set
     * before the receiver is registered.
     */
    private Handler handler;
    final String tag = BluetoothEventReceiver.class.getSimpleName();

    public BluetoothEventReceiver(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The action is compared with action.equals(...), so each intent is expected to carry an
        // action.
        final String action = intent.getAction();

        // 0. 连接成功
        if (action.equals(SdkInfo.getPrefix() + ".md.NRF.ACTION_GATT_CONNECTED")) {
        } else if (action.equals("com.hm.csrUART.ACTION_GATT_CONNECTED")) {
        } else if (action.equals(SdkInfo.getPrefix() + ".md.NRF.ACTION_GATT_DISCONNECTED")) {
            // Both service variants send the same disconnect code, so the handler cannot tell
            // which service dropped the link.
            handler.sendEmptyMessage(BluetoothLeBroadcastReceiver.WHAT_DISCONNECTED);
        } else if (action
                .equals("com.hm.csrUART.ACTION_GATT_DISCONNECTED")) {
            handler.sendEmptyMessage(BluetoothLeBroadcastReceiver.WHAT_DISCONNECTED);
        } else if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
            // The state falls back to -1 when the extra is missing; this branch only logs it and
            // sends nothing to the handler.
            final int connectionState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
            LogUtil.info(tag, "ACTION_STATE_CHANGED Extra Status : " + connectionState);
        } else if (action.equals(SdkInfo.getPrefix() + ".md.NRF.GATT_SERVICE_ERROR")) {
            handler.sendEmptyMessage(BluetoothLeBroadcastReceiver.WHAT_ERROR);
        } else if (action.equals(SdkInfo.getPrefix() + ".md.NRF.ACTION_GATT_CONNECTED_FAILED")) {
            handler.sendEmptyMessage(BluetoothLeBroadcastReceiver.WHAT_CONNECT_FAILED);
        } else if (action
                .equals(SdkInfo.getPrefix() + ".md.NRF.ACTION_GATT_SERVICES_DISCOVERED")) {
            // 发现新服务
            handler.sendEmptyMessage(BluetoothLeBroadcastReceiver.WHAT_DISCOVERD);
        } else if (action.equals(SdkInfo.getPrefix() + ".md.NRF.ACTION_WRITE_DES_DONE")) {
            handler.sendEmptyMessage(10007);
        } else if (action.equals(SdkInfo.getPrefix() + ".md.NRF.ACTION_WRITE_DATA_FAILED")) {
            handler.sendEmptyMessage(BluetoothLeBroadcastReceiver.WHAT_WRITE_FAILED);
        } else if (action.equals(SdkInfo.getPrefix() + ".md.NRF.ACTION_GATT_BINDING")) {
            LogUtil.error(
                    tag,
                    "CommonInfo.getBroadcastTag() + NRFUartService.ACTION_GATT_BINDING");
            // A binding broadcast reaches the handler with the same code as a failed write.
            handler.sendEmptyMessage(BluetoothLeBroadcastReceiver.WHAT_WRITE_FAILED);
        } else if (action
                .equals("com.hm.csrUART.ACTION_GATT_SERVICES_DISCOVERED")) {
            handler.sendEmptyMessage(BluetoothLeBroadcastReceiver.WHAT_DISCOVERD);
        } else if (action.equals(SdkInfo.getPrefix() + ".md.NRF.ACTION_DATA_AVAILABLE")) {
            // The extra key is the fixed "com.md.NRF.EXTRA_DATA", while the action name is built
            // from the SDK prefix.
            byte[] data = intent.getByteArrayExtra("com.md.NRF.EXTRA_DATA");

            Message msg = new Message();
            msg.what = BluetoothLeBroadcastReceiver.WHAT_READMESSAGE;
            // Without data the message is still sent, with obj null and arg1 left at zero; a
            // 20-byte packet gives obj of that array and arg1 20.
            if (data != null) {
                msg.obj = data;
                msg.arg1 = data.length;
            }
            handler.sendMessage(msg);
        } else if (action.equals("com.hm.csrUART.ACTION_DATA_AVAILABLE")) {
            byte[] data = intent.getByteArrayExtra("com.hm.csrUART.EXTRA_DATA");
            Message msg = new Message();
            msg.what = BluetoothLeBroadcastReceiver.WHAT_READMESSAGE;
            msg.obj = data;
            msg.arg1 = data.length;
            handler.sendMessage(msg);
        } else if (action.equals(SdkInfo.getPrefix() + ".md.NRF.DEVICE_DOES_NOT_SUPPORT_UART")) {

        } else if ("IO_FINISHED_MSG".equals(action)) {
            LogUtil.info(tag, "Done, Move to next....");
            // This is the one branch that advances the shared CommandQueue rather than messaging
            // the handler.
            CommandQueue.getInstance().moveToNext();
        } else if (intent
                .getAction()
                .equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
            final int state = intent.getIntExtra(
                    BluetoothAdapter.EXTRA_STATE, -1);
            if (state == BluetoothAdapter.STATE_ON) {
                CommonUtil.showToast(context, "[MD]Bluetooth on.. ");
            } else if (state == BluetoothAdapter.STATE_OFF) {
                CommonUtil.showToast(context, "Bluetooth off, reopening... ");

                BluetoothDevice deviceTemp = null;
                try {
                    deviceTemp = intent
                            .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                } catch (Exception e) {
                }
            }
        } else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
        }
    }

}
