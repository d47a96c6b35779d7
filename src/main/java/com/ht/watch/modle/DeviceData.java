/*
 * Groups one blood pressure reading, one heart rate reading and a step count for a device,
 * readable through getters only.
 */
package com.ht.watch.modle;

public class DeviceData {
	
	private HealthWatchBloodPressureLog healthWatchBloodPressureLog;// ,血压
	private HealthWatchHeartRateLog healthWatchHeartRateLog;// ,心率
	/**
	 * The step count is a plain long, not a HealthWatchStepLog object.
	 */
	private long healthWatchStepLog;// ,步数

	public HealthWatchBloodPressureLog getHealthWatchBloodPressureLog() {
		return healthWatchBloodPressureLog;
	}

	public HealthWatchHeartRateLog getHealthWatchHeartRateLog() {
		return healthWatchHeartRateLog;
	}

	public long getHealthWatchStepLog() {
		return healthWatchStepLog;
	}

}
