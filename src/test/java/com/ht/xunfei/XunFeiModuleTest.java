/*
 * Drives the XunFei dictation module through the example Runner under Robolectric. It checks three
 * things: dictated text comes back without its space, along with the path of a WAV file;
 * cancelling a start silences its success callback; and an empty app id is refused.
 */
package com.ht.xunfei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.daldalia.example.Runner;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class XunFeiModuleTest {

	private final ByteArrayOutputStream printed = new ByteArrayOutputStream();

	@After
	public void silence() {
		// Clears the properties the tests set, so none of them carries into the next test.
		System.clearProperty("speech.text");
		System.clearProperty("feature.XunFei.app_id_android");
	}

	private String printed() throws Exception {
		return printed.toString("UTF-8");
	}

	@Test
	public void answersDictatedTextAndCancelStopsIt() throws Exception {
		System.setProperty("speech.text", "打开 大门");
		Runner runner = new Runner(new PrintStream(printed, true, "UTF-8"));
		runner.exec("XunFeiModule.startTraslate {}");
		assertTrue(printed(), printed().startsWith("{\"success\":true,\"msg\":\"打开大门\",\"path\":"));
		// The path in the printed JSON must hold a WAV file: RIFF at bytes 0-3 and WAVE at bytes
		// 8-11.
		byte[] audio = Files.readAllBytes(Paths.get(new JSONObject(printed().trim()).getString("path")));
		assertEquals("RIFF", new String(audio, 0, 4, "US-ASCII"));
		assertEquals("WAVE", new String(audio, 8, 4, "US-ASCII"));

		printed.reset();
		XunFeiModule module = new XunFeiModule(new UZWebView(runner.current()));
		module.jsmethod_startTraslate(new UZModuleContext(runner.current(), new JSONObject()) {
			@Override
			public void success(JSONObject result, boolean delete) {
				printed.write('!');
			}
		});
		module.jsmethod_cancelTraslate(null);
		// Runs the work queued on the main looper after the cancel; a success that still fired
		// would write '!' and fail the check below.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("", printed());
	}

	@Test
	public void emptyAppIdIsRefused() throws Exception {
		System.setProperty("feature.XunFei.app_id_android", "");
		new Runner(new PrintStream(printed, true, "UTF-8")).exec("XunFeiModule.startTraslate {}");
		assertTrue(printed(), printed().contains("{\"success\":false,\"msg\":\"语音听写未配置appid\"}"));
	}
}
