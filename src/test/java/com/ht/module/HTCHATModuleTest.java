/*
 * Exercises HTCHATModule's group chat against a local StandInServer whose address is given through
 * system properties before each test. open initialises the chat for u1 and opens a group, and rows
 * counts the messages in the chat list. The tests cover the token and join requests with history
 * shown on open, text, a picked and a taken picture, held voice, and incoming messages with
 * pull-down history.
 */
package com.ht.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.HeaderViewListAdapter;

import com.daldalia.example.Calls;
import com.daldalia.standin.StandInServer;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.uzmap.pkg.uzcore.UZResourcesIDFinder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HTCHATModuleTest {

	private StandInServer server;
	private Calls calls;

	@Before
	public void start() throws Exception {
		server = StandInServer.fromFile(0, "example/chat/data.json");
		// Both addresses point at the same server; uploads are counted by the /rong/file path
		// below.
		System.setProperty("feature.HT_Rong.base_url", "http://127.0.0.1:" + server.port());
		System.setProperty("rong.fileServer", "http://127.0.0.1:" + server.port() + "/rong/file");
		calls = new Calls();
	}

	@After
	public void stop() {
		server.stop();
		// Cleared, along with camera.image, so later tests in the process see no chat addresses or
		// camera picture.
		System.clearProperty("feature.HT_Rong.base_url");
		System.clearProperty("rong.fileServer");
		System.clearProperty("camera.image");
	}

	/** Each test its own group: the IM stand-in keeps its conversations for the whole run. */
	private String open(String group) throws Exception {
		// initChat's token request is the first the server receives, as the first test checks.
		calls.run("HTCHATModule.initChat {\"userId\":\"u1\"}");
		return calls.run("HTCHATModule.openGroupChat {\"groupId\":\"" + group + "\",\"groupName\":\"业主群\",\"userId\":\"u1\"}");
	}

	private int rows() {
		// The list's adapter is wrapped with header views; counting the wrapped adapter leaves the
		// headers out.
		return ((HeaderViewListAdapter) ((PullToRefreshListView) calls.runner.current().findViewById(UZResourcesIDFinder.getResIdID("pullToRefreshListView")))
				.getRefreshableView().getAdapter()).getWrappedAdapter().getCount();
	}

	@Test
	public void initGetsTokenAndOpenJoinsAndShowsLatestWithNames() throws Exception {
		// A message from u2 is queued before the group opens, so it is shown on open with the
		// sender's name.
		calls.run("member u2 g1 早上好 [微笑]");
		assertEquals("screen ChatActivity: 业主群 | 李管家 | 早上好 [微笑] | 发送 | 按住 说话 | \n", open("g1"));
		assertEquals("/chatAction/getToken", server.received().get(0).path);
		assertEquals("g1", server.received().get(1).params.get("groupId"));
	}

	@Test
	public void textIsSentAndAnEmptyOneIsNot() throws Exception {
		open("g2");
		assertTrue(calls.run("type et_sendmessage 今天停水吗", "tap chat_send_btn").contains("| 今天停水吗 |"));
		// Text of spaces only is not sent: the list still holds the one row sent before.
		calls.run("type et_sendmessage    ", "tap chat_send_btn");
		assertEquals(1, rows());
	}

	@Test
	public void chosenPictureAndPhotoAreUploadedAndSent() throws Exception {
		open("g3");
		// The gallery pick and the camera shot each add one row and one upload to /rong/file.
		System.setProperty("camera.image", "example/chat/gate.png");
		calls.run("photo example/chat/garden.png", "tap picPhoto", "tap id_item_image", "tap id_ok", "tap picTake");
		assertEquals(2, rows());
		int uploads = 0;
		for (StandInServer.Request request : server.received()) {
			uploads += request.path.equals("/rong/file") ? 1 : 0;
		}
		assertEquals(2, uploads);
	}

	@Test
	public void heldVoiceIsSentAndPlaysAndADragUpCancelsIt() throws Exception {
		open("g4");
		// Holding for wait 3 sends a voice row labelled '3'.
		assertTrue(calls.run("press recordVoiceId", "wait 3", "release recordVoiceId").contains("| '3' |"));
		// Moving up by 200 before release cancels the recording, so the row count stays at 1.
		calls.run("press recordVoiceId", "wait 2", "move recordVoiceId -200", "release recordVoiceId -200");
		assertEquals(1, rows());
		// Tapping the voice row plays it, the label counting from '0'; after wait 4 the label is
		// back at '3'.
		assertTrue(calls.run("tap contentLinRight").contains("| '0' |"));
		assertTrue(calls.run("wait 4").contains("| '3' |"));
	}

	@Test
	public void incomingMessageAppearsAndPullDownLoadsHistory() throws Exception {
		for (int i = 0; i < 25; i++) {
			calls.run("member u2 g5 m" + i);
		}
		open("g5");
		// Of the 25 queued messages, 20 show on open; one incoming message makes 21, and the
		// pull-down loads the other 5 for 26.
		assertEquals(20, rows());
		calls.run("member u2 g5 新消息");
		assertEquals(21, rows());
		calls.run("press pullToRefreshListView", "move pullToRefreshListView 400", "release pullToRefreshListView 400");
		assertEquals(26, rows());
	}
}
