/*
 * Pairs a target device name with a virtual key and keeps one BluetoothRequest per connection
 * attempt, newest last, plus its creation time in epoch milliseconds as a string.
 */
package com.dalretec.eltavex.sdk.core.bluetooth.command;

import com.dalretec.eltavex.sdk.core.model.MDVirtualKey;

import java.util.ArrayList;
import java.util.List;

/**
 * 开门请求
 */
public class KeyCommand {
	/**
	 * 蓝牙设备
	 */
	private String deviceName;
	/**
	 * 虚拟钥匙
	 */
	private MDVirtualKey key;
	/**
	 * 蓝牙匹配结果记录列表
	 */
	private List<BluetoothRequest> records;
	/**
	 * 创建时间
	 */
	private String createdAt;

	public KeyCommand(String deviceName, MDVirtualKey key) {
		this.deviceName = deviceName;
		this.key = key;
		this.records=new ArrayList<BluetoothRequest>();
		this.createdAt =  String.valueOf(System.currentTimeMillis());
	}
	/**
	 * 返回蓝牙设备
	 */
	public String getDeviceName() {
		return deviceName;
	}

	@Override
	public String toString() {
		return "OpenDoorPair [device=" + deviceName + ", k="
				+ (key.server_ssid) + "]";
	}
	/**
	 * 蓝牙连接结果集（每次连接都有一个结果集）
	 */
	public void prepare(){
		// Call before each attempt; getRequest then returns this new record.
		BluetoothRequest request=new BluetoothRequest();
		records.add(request);
	}
	public BluetoothRequest getRequest(){
		// Returns null until prepare has been called at least once.
		if(records == null|| records.size() < 1) return null;
		return records.get(records.size()-1);
	}
}
