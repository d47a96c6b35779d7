package com.daldalia.floorquery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.daldalia.example.Runner;
import com.daldalia.standin.StandInServer;
import com.uzmap.pkg.uzcore.UZResourcesIDFinder;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.ServerSocket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FloorQueryTest {

	private StandInServer server;
	private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
	private Runner runner;

	@Before
	public void start() throws Exception {
		// Port 0 lets the server pick a free port, which the URLs read back from port().
		server = StandInServer.fromFile(0, "example/floor/data.json");
		runner = new Runner(new PrintStream(printed, true, "UTF-8"));
	}

	@After
	public void stop() {
		server.stop();
	}

	private String call(int type, String urlUnit) {
		String base = "http://127.0.0.1:" + server.port();
		// type sets how deep the answer comes: 1 at the building, 2 at the unit, 3 at the room.
		return "FloorQueryModule.queryFloor {\"communityName\":\"Garden\",\"treeCode\":\"C01\",\"type\":" + type
				+ ",\"urlFloor\":\"" + base + "/floor\",\"urlUnit\":\"" + urlUnit + "\",\"urlRoom\":\"" + base + "/room\"}";
	}

	/**
	 * Output is never cleared, so later checks use endsWith or contains on all of it.
	 */
	private String printed() throws Exception {
		return printed.toString("UTF-8");
	}

	@Test
	public void picksRoomThroughFloorAndUnitWithSearch() throws Exception {
		runner.exec(call(3, "http://127.0.0.1:" + server.port() + "/unit"));
		assertTrue(printed(), printed().contains("screen QueryFloorActivity: 返回 | Garden | 1栋 | 2栋 | 12栋 | "));
		// Typing 2 keeps 2栋 and 12栋 and drops 1栋.
		runner.exec("type editTextFloor 2");
		assertTrue(printed(), printed().contains("Garden | 2 | 2栋 | 12栋 | \n"));
		// Cancel clears the search and brings back all three buildings.
		runner.exec("tap btnCancelFloor");
		assertTrue(printed(), printed().endsWith("Garden | 1栋 | 2栋 | 12栋 | \n"));
		// Index 1 is 2栋 once the full list is back.
		runner.exec("tap listViewFloor 1");
		runner.exec("tap listViewUnit 1");
		runner.exec("tap listViewRoom 0");
		assertTrue(printed(), printed().endsWith("{\"data\":\"{\\\"treeCode\\\":\\\"C01-B2-U2-R101\\\",\\\"buildCode\\\":"
				+ "\\\"2栋\\\",\\\"unitCode\\\":\\\"2单元\\\",\\\"houseCode\\\":\\\"101\\\"}\",\"success\":\"1\"}\n"));
		// Request 2 is the room query. Its treeCode joins the chosen building and unit: C01-B2-U2.
		assertEquals("C01-B2-U2", server.received().get(2).params.get("treeCode"));
	}

	@Test
	public void typesOneAndTwoAnswerAtFloorAndUnit() throws Exception {
		// Type 1 answers at the building, so no unit URL is needed.
		runner.exec(call(1, ""));
		runner.exec("tap listViewFloor 2");
		assertTrue(printed(), printed().endsWith(
				"{\"data\":\"{\\\"treeCode\\\":\\\"C01-B12\\\",\\\"buildingCode\\\":\\\"12栋\\\"}\",\"success\":\"1\"}\n"));
		runner.exec(call(2, "http://127.0.0.1:" + server.port() + "/unit"));
		runner.exec("tap listViewFloor 1");
		runner.exec("tap listViewUnit 0");
		assertTrue(printed(), printed().endsWith("{\"data\":\"{\\\"treeCode\\\":\\\"C01-B2-U1\\\",\\\"unitCode\\\":"
				+ "\\\"1单元\\\",\\\"buildCode\\\":\\\"2栋\\\"}\",\"success\":\"1\"}\n"));
	}

	@Test
	public void serverDownStopsLoadingAndToasts() throws Exception {
		// A port that was bound and then closed, so the unit request fails to connect.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		runner.exec(call(3, "http://127.0.0.1:" + closed.getLocalPort() + "/unit"));
		runner.exec("tap listViewFloor 0");
		assertTrue(printed(), printed().contains("toast: 网络连接错误"));
		// After a failed load, cancelling must leave the unit spinner hidden.
		runner.exec("tap btnCancelUnit");
		assertEquals(View.INVISIBLE,
				runner.current().findViewById(UZResourcesIDFinder.getResIdID("loadingUnit")).getVisibility());
	}
}
