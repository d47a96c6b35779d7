/*
 * Sends each kind of HTWeiXinShareModule share after the "install wechat" step and checks the
 * fields printed for the WeChat request, with pictures fetched from a local StandInServer. share
 * builds the call and puts the server's picture address where PIC stands. The tests also pin how
 * sceneType maps to the request scene: 0 gives 1, 1 gives 0, 2 gives 2.
 */
package com.dorrobex.moduleDemo;

import static org.junit.Assert.assertTrue;

import com.daldalia.example.Calls;
import com.daldalia.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HTWeiXinShareModuleTest {

	private StandInServer server;
	private Calls calls;

	@Before
	public void wechatAndServer() throws Exception {
		server = StandInServer.fromFile(0, "example/services/data.json");
		calls = new Calls();
		// Runs before each test, so every share is made with WeChat marked as installed.
		calls.run("install wechat");
	}

	@After
	public void stop() {
		server.stop();
	}

	/**
	 * Replaces every PIC in params with the picture URL, wraps the result in braces after the
	 * method name, and returns all the call printed.
	 */
	private String share(String method, String params) throws Exception {
		String picture = "http://127.0.0.1:" + server.port() + "/share/logo.png";
		return calls.run("HTWeiXinShareModule." + method + " {" + params.replace("PIC", picture) + "}");
	}

	@Test
	public void textReachesWeChatTimelineAndItsAnswerComesBack() throws Exception {
		String printed = share("sendMessageToWX", "\"message\":\"小区通知\",\"sceneType\":\"0\"");
		// The space after the scene value keeps "scene=1" from also matching a longer number such
		// as 10.
		assertTrue(printed, printed.contains("_wxapi_sendmessagetowx_req_scene=1 ") && printed.contains("_wxtextobject_text=小区通知"));
		// WeChat's answer, status 0, must be the last line printed, after the request.
		assertTrue(printed, printed.endsWith("\n{\"data\":\"{\\\"status\\\":\\\"0\\\"}\",\"success\":\"1\"}\n"));
	}

	@Test
	public void webPageWithDownloadedThumbReachesWeChat() throws Exception {
		String printed = share("sendWebToWX", "\"headImgUrl\":\"PIC\",\"url\":\"http://x/news\",\"title\":\"公告\",\"message\":\"停水\",\"sceneType\":\"1\"");
		// sceneType 1 becomes scene 0; the thumbdata field shows the picture from headImgUrl was
		// attached to the web page share.
		assertTrue(printed, printed.contains("_wxapi_sendmessagetowx_req_scene=0 ") && printed.contains("_wxwebpageobject_webpageUrl=http://x/news")
				&& printed.contains("_wxobject_thumbdata="));
	}

	@Test
	public void pictureReachesWeChat() throws Exception {
		String printed = share("sendImgToWX", "\"imgUrl\":\"PIC\",\"sceneType\":\"1\",\"imgSizeWide\":50,\"imgSizeHeight\":50");
		// The image share is identified in the request by the WXImageObject class name.
		assertTrue(printed, printed.contains("_wxobject_identifier_=com.tencent.mm.sdk.openapi.WXImageObject"));
	}

	@Test
	public void musicReachesWeChat() throws Exception {
		String printed = share("sendMusicToWX", "\"musicUrl\":\"http://x/song.mp3\",\"sceneType\":\"2\",\"title\":\"晨曲\",\"message\":\"早安\",\"imgUrl\":\"PIC\"");
		// sceneType 2 is the one value passed through unchanged as scene 2.
		assertTrue(printed, printed.contains("_wxmusicobject_musicUrl=http://x/song.mp3") && printed.contains("_wxobject_title=晨曲")
				&& printed.contains("_wxapi_sendmessagetowx_req_scene=2 "));
	}

	@Test
	public void videoReachesWeChat() throws Exception {
		String printed = share("sendVideoToWX", "\"videoUrl\":\"http://x/clip.mp4\",\"sceneType\":\"0\",\"title\":\"活动\",\"message\":\"回顾\",\"imgUrl\":\"PIC\"");
		// sceneType 0 becomes scene 1, as for text.
		assertTrue(printed, printed.contains("_wxvideoobject_videoUrl=http://x/clip.mp4") && printed.contains("_wxapi_sendmessagetowx_req_scene=1 "));
	}

	@Test
	public void qrCodeGoesToWeChatShareScreen() throws Exception {
		String printed = share("sendQrCodeToWX", "\"imgUrl\":\"PIC\",\"sceneType\":\"1\"");
		// The QR share is expected to start WeChat's ShareImgUI component.
		assertTrue(printed, printed.contains("cmp=com.tencent.mm/.ui.tools.ShareImgUI"));
	}
}
