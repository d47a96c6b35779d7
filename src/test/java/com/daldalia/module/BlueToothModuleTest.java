package com.daldalia.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothAdapter;

import com.daldalia.example.Calls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BlueToothModuleTest {

	/** One test: the module's tools and database handle are process-wide, as in the app. */
	@Test
	public void timeoutThenMeasurementThenErrorFrame() throws Exception {
		Calls calls = new Calls();
		calls.run("BlueToothModule.initBlueToothDb {}");
		assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
		// The first 30 seconds of waiting bring no answer; the timeout answer comes in the next
		// run.
		assertEquals("screen ConnectActivity: 搜索设备 | \n", calls.run("BlueToothModule.findBloodPressureMonitor {}", "wait 30"));
		assertEquals("{\"data\":\"{\\\"timeout\\\":1}\",\"success\":1}\n", calls.run("wait 30", "back"));

		// The meter line sets the reading 128, 84, 72. It is answered as high, low and heart in
		// that order, between connect and disconnect.
		String printed = calls.run("meter 128 84 72", "BlueToothModule.findBloodPressureMonitor {}", "tap listViewConnect 0",
				"BlueToothModule.startMeasureBloodPressure {}", "BlueToothModule.disConnectBloodPressureMonitor {}");
		assertTrue(printed, printed.endsWith("{\"data\":\"{\\\"connect\\\":1}\",\"success\":1}\n"
				+ "{\"data\":\"{\\\"high\\\":128,\\\"low\\\":84,\\\"heart\\\":72}\",\"success\":1}\n"
				+ "{\"data\":\"{\\\"connect\\\":0}\",\"success\":1}\n"));
		// a second disconnect, once the meter is gone, has nothing to do
		assertEquals("", calls.run("BlueToothModule.disConnectBloodPressureMonitor {}"));

		// An error frame answers error 1 in place of a reading, still followed by disconnect.
		assertEquals("{\"data\":\"{\\\"connect\\\":1}\",\"success\":1}\n{\"data\":\"{\\\"error\\\":1}\",\"success\":1}\n"
				+ "{\"data\":\"{\\\"connect\\\":0}\",\"success\":1}\n", calls.run("meter error", "BlueToothModule.findGlucoseMeter {}",
				"tap listViewConnect 0", "BlueToothModule.startMeasureGlucoseMeter {}", "BlueToothModule.disConnectGlucoseMeter {}"));
	}
}
