/*
 * Holds the record of one Bluetooth connection attempt for a door command: device identity,
 * counters, timing and a remark, all kept as strings except the sequence and the start time.
 * KeyCommand creates one per attempt, and toString flattens it into a semicolon-terminated line.
 */
package com.dalretec.eltavex.sdk.core.bluetooth.command;

/**
 * 蓝牙匹配请求记录
 */
public class BluetoothRequest {
    /**
	 * 蓝牙当前序号
	 */
	private long sequence;
	/**
	 * 蓝牙设备名称
	 */
	private String deviceName = "";
	/**
	 * 蓝牙设备Mac地址
	 */
	private String deviceAddress = "";
	/**
	 * 该设备被调用次数
	 */
	private String openCount="0";
	/**
	 * 调用成功次数
	 */
	private String successCount=String.valueOf(0);
	/**
	 * 调用失败次数
	 */
	private String failCount=String.valueOf(0);
	/**
	 * 蓝牙连接密码
	 */
	private String password = "";
	/**
	 * 该设备超时参数
	 */
	private String timeout = "0";
	/**
	 * 扫描蓝牙重试参数 
	 */
	private String retryCount =String.valueOf(0);
	/**
	 * 蓝牙连接成功时的服务器时间戳
	 */
	private String serverTime = "";
	/**
	 * 蓝牙连接状态
	 */
	private String state = "0";
	/**
	 * 蓝牙连接时长，蓝牙连接失败与正常操作的时长
	 */
	private String duration =String.valueOf(0);
	/**
	 * 蓝牙连接所耗时长
	 */
	private String elapsed = String.valueOf(0);
	/**
	 * 备注
	 */
	private String remark = String.valueOf(0);
	
	/**
	 * 纳秒
	 */
	private long startNanos;
	/**
	 * 返回纳秒
	 */
	public long getStartTime() {
		// The value comes from System.nanoTime, so it only means something as a difference against
		// another nanoTime reading, not as a wall-clock time.
		return startNanos;
	}
	/**
	 * 修改备注
	 */
	public void setResult(String remark) {
		// Despite the name, this stores the given text in remark, the last field printed by
		// toString.
		this.remark=remark;
	}
	/**
	 * 修改时长
	 */
	public void setDuration(String duration) {
		this.duration = duration;
	}

	/**
	 * Capturing the start here means an attempt's elapsed time is measured from when
	 * KeyCommand.prepare created the record.
	 */
	public BluetoothRequest(){
		startNanos = System.nanoTime();
	}
	/**
	 * 修改DeviceName
	 */
	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	@Override
	public String toString() {
		// Fourteen fields, each followed by a semicolon, so a fresh record prints
		// "0;;;0;0;0;;0;0;;0;0;0;0;"; a value containing a semicolon would shift every later
		// field.
		return  (sequence)+";"
				+ (deviceName) + ";"
				+ (deviceAddress )+ ";"
				+ (openCount)  
				+ ";" +(successCount)
				+ ";" +(failCount) 
				+ ";" +(password)
				+ ";" +(timeout)
				+ ";" +(retryCount)
				+ ";" +(serverTime)
				+ ";" +(state) + ";"
				+ (duration ) 
				+ ";" +(elapsed)
				+ ";" +(remark) + ";";
	}
}
