/*
 * Exercises KaimenModule's door opening in one Calls session, step by step. It covers a direct
 * openDoorSingle, a password-gated open with a wrong and then a right password, and an expired
 * key. It then covers shake opens switched by setNeedSensor, and home-screen shortcuts whose open
 * log goes to a local StandInServer and whose stored row is then read from HaiTaoDBService. Every
 * step uses the same session's SDK state, so the steps sit in one test and run in this order; the
 * server's replies come from example/door/data.json.
 */
package com.daldalia.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.daldalia.example.Calls;
import com.daldalia.kaimen.db.HaiTaoDBService;
import com.daldalia.kaimen.util.ShakeListenerUtils;
import com.daldalia.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class KaimenModuleTest {

	/**
	 * Seven fields joined by "&#"; its third and last fields match the equipName and proName used
	 * in the calls below and in OPENED.
	 */
	private static final String KEY = "1001&#20991231&#SmartKey_A1B&#FA7E3738F9FB2C210C9B9681D5EBC31A&#545D0AD663ACD4E68775C236733E3044&#A1B2C3D4E5F6&#MD8800";
	/**
	 * Same layout as KEY with other fields; opening with it is expected to end in the 钥匙已经失效 toast
	 * with no success answer.
	 */
	private static final String EXPIRED = "1002&#20200101&#SmartKey_A2B&#5CCB1647D8B08E8976B9D799799971ED&#B49A3A4CC56AC3A19517F2406EEE96F7&#A1B2C3D4E5F7&#MD8801";
	/**
	 * The line printed for a successful open: a JSON answer whose data field is itself a JSON
	 * string, hence the doubled escaping.
	 */
	private static final String OPENED = "{\"data\":\"{\\\"name\\\":\\\"SmartKey_A1B\\\",\\\"pid\\\":\\\"MD8800\\\",\\\"userId\\\":\\\"13800000001\\\"}\",\"success\":\"1\"}\n";

	/**
	 * Builds an openDoorSingle call for phone 13800000001 with password 246810. With showPwd "1"
	 * the tests type a password into km_set_psw before km_open; with "0" the door opens with no
	 * input.
	 */
	private static String open(String key, String showPwd) {
		return "KaimenModule.openDoorSingle {\"phone\":\"13800000001\",\"equipName\":\"SmartKey_A1B\",\"departId\":\"D01\",\"userKey\":\""
				+ key + "\",\"showPwd\":\"" + showPwd + "\",\"password\":\"246810\"}";
	}

	/**
	 * Builds a setShortCut call for KEY; httpAddr points at the local server, so the open log sent
	 * by a shortcut tap can be read back from server.received().
	 */
	private static String shortcut(String id, String name, String httpAddr) {
		return "KaimenModule.setShortCut {\"accessUserKeyId\":\"" + id + "\",\"keyName\":\"" + name + "\",\"phone\":\"13800000001\","
				+ "\"equipName\":\"SmartKey_A1B\",\"departId\":\"D01\",\"userKey\":\"" + KEY + "\",\"proName\":\"MD8800\",\"treeCode\":\"C01\","
				+ "\"httpAddr\":\"" + httpAddr + "\",\"accessUserId\":\"U1\",\"endDate\":\"2099-12-31 23:59:59\"}";
	}

	/** One test: the door SDK keeps its context, Bluetooth links and listener process-wide, as in the app. */
	@Test
	public void opensByCallShakeAndShortcut() throws Exception {
		Calls calls = new Calls();
		calls.run("door " + KEY, "KaimenModule.initKM {}", "KaimenModule.initKM {}");
		// the page loaded twice: one shake listener of the module's
		int shakeListeners = 0;
		// Counts only ShakeListenerUtils among the sensor manager's listeners, so listeners of
		// other types do not change the count.
		for (SensorEventListener listener : shadowOf((SensorManager) calls.runner.current().getSystemService(Context.SENSOR_SERVICE)).getListeners()) {
			shakeListeners += listener instanceof ShakeListenerUtils ? 1 : 0;
		}
		assertEquals(1, shakeListeners);
		// startsWith proves the success answer is the first thing printed, with no toast or dialog
		// before it.
		assertTrue(calls.run(open(KEY, "0"), "wait 3").startsWith(OPENED));

		// 13579 is not the 246810 in the call, so the retry toast must appear and no answer with
		// success may be printed.
		String printed = calls.run(open(KEY, "1"), "type km_set_psw 13579", "tap km_open");
		assertTrue(printed, printed.contains("toast: 密码错误，请重试\n") && !printed.contains("success"));
		// The dialog is still there after the wrong try: typing the right password and tapping
		// km_open again opens the door.
		printed = calls.run("type km_set_psw 246810", "tap km_open", "wait 6");
		assertTrue(printed, printed.contains(OPENED));
		// The expired key prints its toast first and never reaches a success answer, even after
		// the wait.
		printed = calls.run(open(EXPIRED, "0"), "wait 9");
		assertTrue(printed, printed.startsWith("toast: 钥匙已经失效\n"));
		assertFalse(printed, printed.contains("success"));

		// setUserKey stores a key list for K1 and pswSetting turns the prompt on with password
		// 8642 for product MD8800; the shake open below prompts with and accepts 8642.
		calls.run("KaimenModule.setUserKey {\"data\":\"[{\\\"accessUserKeyId\\\":\\\"K1\\\",\\\"phone\\\":\\\"13800000001\\\",\\\"proName\\\":\\\"MD8800\\\","
				+ "\\\"equipName\\\":\\\"SmartKey_A1B\\\",\\\"departId\\\":\\\"D01\\\",\\\"userKey\\\":\\\"" + KEY + "\\\",\\\"showPwd\\\":\\\"0\\\"}]\"}",
				"KaimenModule.pswSetting {\"data\":\"[{\\\"showPwd\\\":\\\"1\\\",\\\"password\\\":\\\"8642\\\"}]\",\"proName\":\"MD8800\"}");
		// With ISSensor 0 a shake opens nothing: the only output is the answers of setNeedSensor
		// and getNeedSensor, even after the wait.
		assertEquals("{\"data\":\"{}\",\"success\":\"1\"}\n{\"data\":\"{\\\"ISSensor\\\":\\\"0\\\"}\",\"success\":\"1\"}\n",
				calls.run("KaimenModule.setNeedSensor {\"ISSensor\":\"0\"}", "KaimenModule.getNeedSensor {}", "shake", "wait 9"));
		// With ISSensor 1 the same shake brings up the UIAlert dialog showing 8642, and the typed
		// password opens the door.
		printed = calls.run("KaimenModule.setNeedSensor {\"ISSensor\":\"1\"}", "shake", "type km_set_psw 8642", "tap km_open", "wait 9");
		assertTrue(printed, printed.contains("dialog UIAlert: 8642") && printed.contains(OPENED));

		// The server's port is read back with port() rather than fixed, and used in each
		// shortcut's httpAddr.
		StandInServer server = StandInServer.fromFile(0, "example/door/data.json");
		try {
			String httpAddr = "http://127.0.0.1:" + server.port() + "/keylog";
			// Two shortcuts are set, K1 named 东门 and K3 named 北门. Tapping 东门 must launch
			// OpenDoorActivity with accessUserKeyId K1 and end with the 门已开 toast.
			printed = calls.run(shortcut("K1", "东门", httpAddr), shortcut("K3", "北门", httpAddr), "shortcut 东门", "wait 10");
			assertTrue(printed, printed.contains("shortcut 东门: com.daldalia.ourally.main.owner/com.daldalia.activity.OpenDoorActivity accessUserKeyId=K1")
					&& printed.endsWith("toast: 门已开\n"));
			// The first request the server got is the K1 open log, carrying the key id and a JSON
			// log that includes the product name.
			assertEquals("K1", server.received().get(0).params.get("accessUserKeyId"));
			assertTrue(server.received().get(0).params.get("intelLogJson").contains("\"proName\":\"MD8800\""));
			// The stored K1 shortcut now holds an endDate of 2099-06-30, not the 2099-12-31 passed
			// to setShortCut, and km_log holds no rows after the open.
			HaiTaoDBService db = new HaiTaoDBService(RuntimeEnvironment.getApplication());
			assertEquals("2099-06-30 23:59:59", db.findList("user_km_key_short_cut", "accessUserKeyId='K1'").get(0)
					.getAsJsonObject().get("endDate").getAsString());
			assertEquals(0, db.findList("km_log", null).size());

			// The first tap on 北门 opens; the second prints only the recall toast and no open.
			assertTrue(calls.run("shortcut 北门", "wait 10").endsWith("toast: 门已开\n"));
			assertEquals("toast: 钥匙已经被物业收回，请联系物业重新分配\n", calls.run("shortcut 北门", "wait 10"));
		} finally {
			// Stopped in finally, so a failed assertion does not leave the server running.
			server.stop();
		}
	}
}
