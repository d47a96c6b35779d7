/*
 * Drives a Bluetooth LE blood-pressure device and reports to the module as JSON. foundDevices
 * starts a scan with a 60 s timeout, and the scan callback gives any device named BP826 to the
 * activity held by GetterTools. connect opens a GATT link; after services are discovered,
 * readCharacteristic turns on notifications for the read characteristic and keeps the write
 * characteristic in h2s. Notified values are turned into hex text. Once a marker packet arms
 * isReceiveResult, either an error or the high, low and heart values are sent through the module.
 * sendMess works only after h2s is set.
 */
package com.daldalia.tools;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.google.gson.JsonObject;

import java.util.List;

public class BloodPressureServiceTools {

	
	/**
	 * Compared as lowercase text against getUuid().toString(). The read UUID gets notifications
	 * enabled; the write UUID becomes h2s.
	 */
	private String Read_UUID_KEY_DATA = "0000fff4-0000-1000-8000-00805f9b34fb";
	private String Write_UUID_KEY_DATA = "0000fff1-0000-1000-8000-00805f9b34fb";
	
	private Context mContext;
	private BluetoothAdapter mBluetoothAdapter;
	private Handler mHandler;
	   // 60秒后停止查找搜索.
    private static final long SCAN_PERIOD = 60000;
    private boolean mScanning;
	private BluetoothManager mBluetoothManager;
	/**
	 * Armed by the marker packet in onCharacteristicChanged and cleared by the first error or
	 * reading that follows, so each marker yields at most one result.
	 */
	private boolean isReceiveResult;
	/**
	 * Both flags are set by connect so that the next connect and the next disconnect are each
	 * reported to the module once; the callbacks clear them after sending.
	 */
	private boolean isCanCallBackDiConnect;
	private boolean isCanCallBackConnect;
	
	/**
	 * The BluetoothManager comes from GetterTools and must already be set there. The Handler binds
	 * to the calling thread's looper, which runs the scan timeout and the delayed write.
	 */
	public BloodPressureServiceTools(Context mContext){
		this.mContext=mContext;
		this.mHandler = new Handler();
		this.mBluetoothManager=GetterTools.getInstance().getmBluetoothManager();
		this.mBluetoothAdapter=mBluetoothManager.getAdapter();
	}
	
	  // Device scan callback.
    private BluetoothAdapter.LeScanCallback mLeScanCallback =
            new BluetoothAdapter.LeScanCallback() {
        // Work moves to the UI thread, which requires mContext to be an Activity. Only a device
        // with an address and a name that trims to BP826 is taken. The timeout task is removed
        // first so it does not also report, then the activity gets the device and the scan stops.
        @Override
        public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
                ((Activity)mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if((device.getAddress() != null) && (device.getName() != null)&&(device.getName().trim().equals("BP826"))){
                        
                            	mHandler.removeCallbacks(runnable);
                            	GetterTools.getInstance().getActivity().updateList(device);
                            	mBluetoothAdapter.stopLeScan(mLeScanCallback);
                          
                        }
                    }
                });
         }
    };

	/**
	 * The current link: set by connect and cleared in the disconnect callback.
	 */
	private BluetoothGatt mBluetoothGatt;

	/**
	 * Address of the device behind mBluetoothGatt; connect compares it to decide whether the
	 * existing link can be reused.
	 */
	private String mBluetoothDeviceAddress;
	/**
	  * 搜索超时任务
	  */
	 private Runnable runnable = new Runnable() {
	     // Runs SCAN_PERIOD (60 000 ms) after foundDevices unless the scan callback removed it. It
	     // stops the scan and sends {"timeout":1}.
	     public void run() {
	         mScanning = false;
	         mBluetoothAdapter.stopLeScan(mLeScanCallback);	
	         JsonObject jsonObject = new JsonObject();
	         jsonObject.addProperty("timeout", 1);
	         GetterTools.getInstance().getBlueToothModule().sendResult(jsonObject);
	     }
	 };
	 
	 
	 
	    //用于发送指令的Characteristic
    public BluetoothGattCharacteristic h2s;
    /**
     * 回调
     */
    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // On connect, discovery is started on the mBluetoothGatt field. The connect event is
            // reported only while connect's flag is armed.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
    	            mBluetoothGatt.discoverServices();
    	            if(isCanCallBackConnect){
    	            	JsonObject jsonObject = new JsonObject();
        	           	jsonObject.addProperty("connect", 1);
        	     		GetterTools.getInstance().getBlueToothModule().sendResult(jsonObject);
        	     		isCanCallBackConnect=false;
    	            }
               	    
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // On disconnect the link is closed and both fields are cleared, so the next
                // connect builds a new GATT link instead of reusing this one.
                mBluetoothDeviceAddress = null;
                gatt.close();// 释放这个连接
                mBluetoothGatt=null;
                if(isCanCallBackDiConnect){
                	JsonObject jsonObject = new JsonObject();
                	jsonObject.addProperty("connect", 0);
                	GetterTools.getInstance().getBlueToothModule().sendResult(jsonObject);
                	isCanCallBackDiConnect=false;
                }
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // Only a successful discovery moves on to readCharacteristic. Any other status just
            // logs, leaving h2s unset and the activity never told that the device is connected.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                readCharacteristic();//搜索连接设备所拥有的 API(gatt)

            } else {
                Log.w("liuqi", "未搜索到相关service");
            }

        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
           
        	 if (mBluetoothAdapter == null || mBluetoothGatt == null) {
                 Log.w("ht", "BluetoothAdapter not initialized");
             }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        	Log.d("","");
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        	 Log.d("","");
        	 if (mBluetoothAdapter == null || mBluetoothGatt == null) {
                 Log.w("ht", "BluetoothAdapter not initialized");
             }else{
            	// Each check turns the value into uppercase hex again. The exact marker packet
            	// arms isReceiveResult, and the two checks below act only while it is armed.
            	if(bytesToHexString(characteristic.getValue()).equals("FFFE035350")){
            		isReceiveResult=true;
            	}
        		if(bytesToHexString(characteristic.getValue()).equals("FFFE045B5601FFFE045B5601")&&isReceiveResult){
        			isReceiveResult=false;
        			JsonObject jsonObject = new JsonObject();
	       			jsonObject.addProperty("error", 1);
	       			GetterTools.getInstance().getBlueToothModule().sendResult(jsonObject);
            	}
        		 // Hex pairs map to bytes: characters 12-13 are byte 6 (high), 16-17 are byte 8
        		 // (low) and 18-19 are byte 9 (heart), each read unsigned as 0-255. For example,
        		 // byte 6 of 0x78 gives "78", so high is 120. The packet must hold at least 10
        		 // bytes for these substrings.
        		 if(bytesToHexString(characteristic.getValue()).startsWith("FFFE08")&&isReceiveResult){
        			 	isReceiveResult=false;
	           			String hex=bytesToHexString(characteristic.getValue());
	           			 //取(嵌套引用) 返回该字符串指定范围的子字符串    
	                    Integer high = Integer.parseInt(hex.substring(12, 14),16);  
	                    Integer low = Integer.parseInt(hex.substring(16, 18),16);  
	                    Integer heart = Integer.parseInt(hex.substring(18, 20),16);  
	                    
	           			JsonObject jsonObject = new JsonObject();
	           			jsonObject.addProperty("high", high);
	           			jsonObject.addProperty("low", low);
	           			jsonObject.addProperty("heart", heart);
	           			GetterTools.getInstance().getBlueToothModule().sendResult(jsonObject);
        	      
            	}
            }
        }
    };
    
    /**
     * 连接设备
     * @return 是否已发起连接
     */
	public boolean connect(final String address) {
		 // The flags are armed before any early return. true means an attempt was started, not
		 // that the link is up; the outcome arrives later in onConnectionStateChange.
		 isCanCallBackConnect=true;
		 isCanCallBackDiConnect=true;
        if (mBluetoothAdapter == null || address == null) {
            Log.w("liuqi", "BluetoothAdapter not initialized or unspecified address.");
            return false;
        }

        // Previously connected device.  Try to reconnect.
        if (mBluetoothDeviceAddress != null && address.equals(mBluetoothDeviceAddress)
                && mBluetoothGatt != null) {
            Log.d("liuqi", "Trying to use an existing mBluetoothGatt for connection.");
            if (mBluetoothGatt.connect()) {
                return true;
            } else {
                return false;
            }
        }

        final BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
        if (device == null) {
            Log.w("liuqi", "Device not found.  Unable to connect.");
            return false;
        }
        // We want to directly connect to the device, so we are setting the autoConnect
        // parameter to false.
        mBluetoothGatt = device.connectGatt(mContext, false, mGattCallback);
        Log.d("liuqi", "Trying to create a new connection.");
        mBluetoothDeviceAddress = address;
        return true;
    }
	
	
	public void writeCharacteristic(BluetoothGattCharacteristic characteristic) {
		
		// Without a link the write is dropped with a log. With a link, the write is handed to the
		// stack and its outcome arrives later in onCharacteristicWrite.
		if (mBluetoothAdapter == null || mBluetoothGatt == null) {
			Log.w("ht", "BluetoothAdapter not initialized");

		} else {
			mBluetoothGatt.writeCharacteristic(characteristic);
		}
	}
	
	
	/**
	 * 发送命令
	 * @param command
	 */
	public void sendMess(String command) {
		  // Needs h2s from readCharacteristic. The command is hex text with two characters per
		  // byte; for example, "0A1F" becomes the bytes 0x0A and 0x1F.
		  byte[] bytes = hexStringToBytes(command);
	        h2s.setValue(bytes);
	        writeCharacteristic(h2s);
	}


	 /**
	     * 查找BLE低功耗特有的service
	     */
	    public void readCharacteristic() {
	        // Called from onServicesDiscovered. If there is no services list, it returns early
	        // without calling connected().
	        List<BluetoothGattService> gattServices = mBluetoothGatt.getServices();
	        //收集所有的service集合
	        
	        if (gattServices == null) return;
	        for (BluetoothGattService gattService : gattServices) {
	            List<BluetoothGattCharacteristic> characteristics = gattService.getCharacteristics();
	            for (final BluetoothGattCharacteristic gattCharacteristic : characteristics) {
	            	 String uuid = gattCharacteristic.getUuid().toString();
	            	System.out.println(uuid);
	                // For the read characteristic: a write of that same characteristic is
	                // scheduled 500 ms later if the link still exists. Notifications are enabled
	                // locally, and ENABLE_NOTIFICATION_VALUE is written to every descriptor so
	                // that the device starts sending values.
	                if (gattCharacteristic.getUuid().toString().equals(Read_UUID_KEY_DATA)) {
	                    mHandler.postDelayed(new Runnable() {
							
							@Override
							public void run() {
								 if (mBluetoothAdapter == null || mBluetoothGatt == null) {
					                  Log.w("liuqi", "BluetoothAdapter not initialized");
					              }else{
					            	  writeCharacteristic(gattCharacteristic);
					              }
								
							}
	                    
	                    }, 500);
	                    mBluetoothGatt.setCharacteristicNotification(gattCharacteristic, true);
	                    List<BluetoothGattDescriptor> descriptors = gattCharacteristic.getDescriptors();
	                    // 通过BluetoothGatt的writeDescriptor方法开启通知
	                    for (BluetoothGattDescriptor descriptor : descriptors) {
	                        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
	                        mBluetoothGatt.writeDescriptor(descriptor);
	                    }
	                }
	                // The write characteristic is kept as h2s for sendMess and disConnect.
	                if (gattCharacteristic.getUuid().toString().equals(Write_UUID_KEY_DATA)) {
	                    h2s = gattCharacteristic;
	                }
	            }
	        }
	        // Tells the activity the device is ready once every service has been walked, whether
	        // or not either characteristic was found.
	        GetterTools.getInstance().getActivity().connected();
	    }
	
	/** 
     * Convert hex string to byte[] 
     *  
     * @param hexString 
     *            the hex string 
     * @return byte[] 
     */  
    public static byte[] hexStringToBytes(String hexString) {  
        // Null or empty input returns null. The text is upper-cased so lowercase digits also work.
        // An odd length drops the last character, because length counts pairs: "ABC" gives the
        // single byte 0xAB.
        if (hexString == null || hexString.equals("")) {  
            return null;  
        }  
        hexString = hexString.toUpperCase();  
        int length = hexString.length() / 2;  
        char[] hexChars = hexString.toCharArray();  
        byte[] d = new byte[length];  
        for (int i = 0; i < length; i++) {  
            int pos = i * 2;  
            // The first character gives the high nibble and the second the low nibble: "7F" gives
            // 7<<4 | 15 = 0x7F.
            d[i] = (byte) (charToByte(hexChars[pos]) << 4 | charToByte(hexChars[pos + 1]));  
        }  
        return d;  
    } 
    
    /** 
     * Convert char to byte 
     *  
     * @param c 
     *            char 
     * @return byte 
     */  
    private static byte charToByte(char c) {  
        // A character's position in the digit string is its value; for example, 'C' gives 12.
        return (byte) "0123456789ABCDEF".indexOf(c);  
    }  
    /** 
     * Convert bytes to a hex string 
     *  
     * @param bytes 
     * @return String 
     */  
    public static String bytesToHexString(byte[] bytes) {  
    StringBuffer sb = new StringBuffer(bytes.length);  
    String sTemp;  
    for (int i = 0; i < bytes.length; i++) {  
        // Masking with 0xFF reads the byte as unsigned, so (byte) -2 becomes "fe" and is then
        // shown as "FE". A single digit gets a leading 0, so 0x05 becomes "05".
        sTemp = Integer.toHexString(0xFF & bytes[i]);  
        if (sTemp.length() < 2)  
        sb.append(0);  
        sb.append(sTemp.toUpperCase());  
    }  
    return sb.toString();  
    }


	public void disConnect() {
		// Ten zero bytes are written through h2s, once services were found, before the link is
		// dropped; the disconnect callback then clears mBluetoothGatt. With no link there is
		// nothing to do.
		if (mBluetoothGatt == null) {
			return;
		}
		if (h2s != null) {
			sendMess("00000000000000000000");
		}
			mBluetoothGatt.disconnect();
	}


	/**
	 * 自动搜索设备
	 */
	public void foundDevices() {
	    	// The timeout is posted before the scan starts, so it is already in place when the
	    	// scan callback tries to remove it.
	    	mHandler.postDelayed(runnable, SCAN_PERIOD);
	        mScanning = true;
	        mBluetoothAdapter.startLeScan(mLeScanCallback);
	 }
	
	
}
