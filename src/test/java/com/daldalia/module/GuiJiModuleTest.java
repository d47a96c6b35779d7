/*
 * Runs the GuiJi trace and location calls through Calls scripts and checks the printed screens.
 * Fixes recorded after initTrace come back from getTrace as a red 10px line centred on the first
 * fix at zoom 18. A trace asked for an entity with no fixes shows a toast and an empty
 * GuiJiActivity. showLocation centres on the current fix and marks it.
 */
package com.daldalia.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.daldalia.example.Calls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GuiJiModuleTest {

	/** One test: the trace client is a process-wide singleton bound to the first context. */
	@Test
	public void tracedFixesAreDrawnAndAnEmptyTrackShowsNoData() throws Exception {
		// The same Calls session is reused for the second getTrace, so both queries go to the
		// trace set up by the one initTrace.
		Calls calls = new Calls();
		String printed = calls.run("GuiJiModule.initTrace {\"serviceId\":7,\"entityName\":\"walker\"}",
				"location 30.1 120.1", "wait 10", "location 30.2 120.2", "wait 3", "location 30.3 120.3",
				"GuiJiModule.getTrace {\"serviceId\":7,\"entityName\":\"walker\"}");
		// Only the first two fixes are in the line: the third, reported after the shorter wait of
		// 3, is left out.
		assertTrue(printed, printed.endsWith("screen GuiJiActivity: 轨迹 | map centre 30.1,120.1 zoom 18.0; "
				+ "line #FF0000 10px: 30.1,120.1 30.2,120.2 | \n"));
		// back leaves the drawn trace before the query for an entity that recorded nothing.
		printed = calls.run("back", "GuiJiModule.getTrace {\"serviceId\":7,\"entityName\":\"nobody\"}");
		assertTrue(printed, printed.contains("toast: 暂无数据\nscreen GuiJiActivity: 轨迹 | \n"));
	}

	@Test
	public void showLocationMarksTheFix() throws Exception {
		assertEquals("screen LocaitonActivity: 我的位置 | map centre 39.9,116.4 zoom 18.0; marker 39.9,116.4 | \n",
				new Calls().run("location 39.9 116.4", "GuiJiModule.showLocation {}"));
	}
}
