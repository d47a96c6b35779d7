/*
 * Opens WebViewModule on a page served by a local StandInServer. The empty title passed in the
 * call is expected to give way to the title 小区公告 of the /news page, shown on WebViewActivity.
 */
package com.daldalia.module;

import static org.junit.Assert.assertEquals;

import com.daldalia.example.Calls;
import com.daldalia.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebViewModuleTest {

	private StandInServer server;
	private Calls calls;

	@Before
	public void start() throws Exception {
		// A fresh server and Calls for each test; stop() ends the server after it.
		server = StandInServer.fromFile(0, "example/services/data.json");
		calls = new Calls();
	}

	@After
	public void stop() {
		server.stop();
	}

	@Test
	public void webPageShowsItsTitle() throws Exception {
		assertEquals("screen WebViewActivity: 小区公告 | \n", calls.run("WebViewModule.initWebView {\"url\":\"http://127.0.0.1:"
				+ server.port() + "/news\",\"title\":\"\"}"));
	}
}
