/*
 * Checks the advert and hardware plugin modules against a local StandInServer. Tapping the advert
 * image answers its goUrl. On the hardware screen, the bind and confirm taps lead through a
 * download dialog to an install offer for the plugin file, and the buy button answers goBuy.
 */
package com.ht.apicloud.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.daldalia.example.Calls;
import com.daldalia.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdvertAndHardwareModuleTest {

	private StandInServer server;
	private Calls calls;

	@Before
	public void start() throws Exception {
		server = StandInServer.fromFile(0, "example/services/data.json");
		calls = new Calls();
	}

	@After
	public void stop() {
		server.stop();
	}

	@Test
	public void advertTapAnswersItsLink() throws Exception {
		// initAdvert is called twice; the second tap must answer shop2, so a repeated init
		// replaces the first link instead of keeping it.
		calls.run("HTAdvertModule.initAdvert {\"goUrl\":\"http://shop\",\"picUrl\":\"http://127.0.0.1:" + server.port() + "/advert.png\"}");
		// The slashes in the answered URL are printed escaped as \/.
		assertEquals("{\"data\":\"http:\\/\\/shop\",\"success\":\"1\"}\n", calls.run("tap advert_Iv"));
		calls.run("HTAdvertModule.initAdvert {\"goUrl\":\"http://shop2\",\"picUrl\":\"http://127.0.0.1:" + server.port() + "/advert.png\"}");
		assertEquals("{\"data\":\"http:\\/\\/shop2\",\"success\":\"1\"}\n", calls.run("tap advert_Iv"));
	}

	@Test
	public void pluginBindDownloadsAndOffersInstallAndBuyAnswers() throws Exception {
		// Bind then confirm: the dialog names the plugin download, and the file is offered as
		// AppName plus ".apk" with the APK MIME type.
		String printed = calls.run("HTHardWareModule.initHardWare {\"AppName\":\"cu2\",\"AppPath\":\"http://127.0.0.1:" + server.port()
				+ "/plugin.apk\"}", "tap btn_binding", "tap confirmBtn");
		assertTrue(printed, printed.contains("dialog UIAlertDownLoad: 下载wi社区i云目插件 | "));
		assertTrue(printed, printed.contains("cu2.apk application/vnd.android.package-archive"));
		assertEquals("{\"data\":\"goBuy\",\"success\":\"1\"}\n", calls.run("tap btn_buy"));
	}
}
