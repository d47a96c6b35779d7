/*
 * Checks ICBCShareModule's WeChat shares after the "install wechat" step: text, picture and web
 * page requests with their scene numbers, where sceneType 1 gives scene 0, 0 gives 1 and 2 stays
 * 2. Another test checks that WeChat's answer goes to the ICBC call that shared and not to an
 * earlier HTWeiXinShareModule call.
 */
package com.ht.icbc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.daldalia.example.Calls;
import com.daldalia.standin.StandInServer;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ICBCShareModuleTest {

	private StandInServer server;
	private Calls calls;

	@Before
	public void wechatAndServer() throws Exception {
		server = StandInServer.fromFile(0, "example/services/data.json");
		calls = new Calls();
		calls.run("install wechat");
	}

	@After
	public void stop() {
		server.stop();
	}

	/**
	 * Picture address on the local server, used as imgUrl and headImgUrl.
	 */
	private String picture() {
		return "http://127.0.0.1:" + server.port() + "/share/logo.png";
	}

	@Test
	public void textReachesWeChatChat() throws Exception {
		String printed = calls.run("ICBCShareModule.sendMessageToWX {\"message\":\"缴费提醒\",\"sceneType\":\"1\"}");
		// The request to WeChat's WXEntryActivity must be the first thing printed.
		assertTrue(printed, printed.startsWith("intent com.tencent.mm/.plugin.base.stub.WXEntryActivity "));
		assertTrue(printed, printed.contains("_wxapi_sendmessagetowx_req_scene=0 ") && printed.contains("_wxtextobject_text=缴费提醒"));
	}

	@Test
	public void weChatsAnswerReachesOnlyTheCallThatShared() throws Exception {
		// An earlier share through the other module, whose call must not receive the later reply.
		calls.run("HTWeiXinShareModule.sendMessageToWX {\"message\":\"小区通知\",\"sceneType\":\"0\"}");
		final List<String> answers = new ArrayList<String>();
		// The module is built by hand with its own context, so its answer lands in the answers
		// list through the overridden success and not in the printed output.
		new ICBCShareModule(new UZWebView(calls.runner.current())).jsmethod_sendMessageToWX(new UZModuleContext(calls.runner.current(),
				new JSONObject("{\"message\":\"缴费提醒\",\"sceneType\":\"1\"}")) {
			@Override
			public void success(JSONObject result, boolean delete) {
				answers.add(result.toString());
			}
		});
		// After the wait step, exactly one answer, status 0, has reached the ICBC call.
		String printed = calls.run("wait 0");
		assertEquals("[{\"data\":\"{\\\"status\\\":\\\"0\\\"}\",\"success\":\"1\"}]", answers.toString());
		// The other module's earlier call hears nothing of it.
		assertFalse(printed, printed.contains("status"));
	}

	@Test
	public void pictureReachesWeChatTimeline() throws Exception {
		String printed = calls.run("ICBCShareModule.sendImgToWX {\"imgUrl\":\"" + picture() + "\",\"sceneType\":\"0\"}");
		// sceneType 0 becomes scene 1, and the request carries a WXImageObject.
		assertTrue(printed, printed.contains("_wxapi_sendmessagetowx_req_scene=1 ")
				&& printed.contains("_wxobject_identifier_=com.tencent.mm.sdk.openapi.WXImageObject"));
	}

	@Test
	public void webPageReachesWeChatFavourites() throws Exception {
		String printed = calls.run("ICBCShareModule.sendWebToWX {\"headImgUrl\":\"" + picture() + "\",\"url\":\"http://x/news\","
				+ "\"title\":\"小区公告\",\"message\":\"停水\",\"sceneType\":\"2\"}");
		// sceneType 2 keeps scene 2; the title and page URL are carried as given.
		assertTrue(printed, printed.contains("_wxapi_sendmessagetowx_req_scene=2 ") && printed.contains("_wxobject_title=小区公告")
				&& printed.contains("_wxwebpageobject_webpageUrl=http://x/news"));
	}
}
