/*
 * Opens the DuiBa mall page from a server built inline with one /mall reply. It checks that
 * CreditActivity shows the page's title beside a back button, and that tapping backCredit leaves
 * HostActivity as the current activity.
 */
package com.ht.module;

import static org.junit.Assert.assertEquals;

import com.daldalia.example.Calls;
import com.daldalia.standin.StandInServer;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DuiBaModuleTest {

	@Test
	public void showsMallPageWithItsTitleAndBackCloses() throws Exception {
		// The config maps a path to a list of replies; here one HTML page whose title, 积分商城,
		// becomes the screen title.
		StandInServer server = new StandInServer(0, JsonParser.parseString(
				"{\"/mall\":[{\"reply\":\"<html><title>积分商城</title></html>\"}]}").getAsJsonObject());
		Calls calls = new Calls();
		try {
			assertEquals("screen CreditActivity: 返回 | 积分商城 | \n",
					calls.run("DuiBaModule.openDuiBa {\"url\":\"http://127.0.0.1:" + server.port() + "/mall\"}"));
			calls.run("tap backCredit");
			assertEquals("HostActivity", calls.runner.current().getClass().getSimpleName());
		} finally {
			server.stop();
		}
	}
}
