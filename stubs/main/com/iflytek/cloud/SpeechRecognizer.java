/*
 * Stand-in for the iFlytek speech SDK (a speech service and a microphone that can't be had here).
 * The words "heard" are the system property speech.text; callbacks come on the main looper.
 */
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class SpeechRecognizer {
	/** Not initialised: no app id was given to SpeechUtility. */
	public static final int ERROR_NO_APPID = 1;
	/** Nothing was heard. */
	public static final int ERROR_NO_SPEECH = 2;

	private final Handler main = new Handler(Looper.getMainLooper());
	private final boolean ready = !SpeechUtility.appId.isEmpty();
	private final Map<String, String> parameters = new HashMap<String, String>();
	private int session;
	private boolean listening;

	private SpeechRecognizer(final InitListener listener) {
		main.post(new Runnable() {
			@Override
			public void run() {
				listener.onInit(ready ? 0 : ERROR_NO_APPID);
			}
		});
	}

	public static SpeechRecognizer createRecognizer(Context context, InitListener listener) {
		return new SpeechRecognizer(listener);
	}

	public boolean setParameter(String key, String value) {
		parameters.put(key, value);
		return true;
	}

	/** 0 when a session starts; its results follow on the main looper. */
	public int startListening(final RecognizerListener listener) {
		if (!ready) {
			return ERROR_NO_APPID;
		}
		final int mine = ++session;
		listening = true;
		final String spoken = System.getProperty("speech.text", "").trim();
		main.post(new Runnable() {
			@Override
			public void run() {
				if (mine != session) {
					return;
				}
				listener.onBeginOfSpeech();
				listener.onEndOfSpeech();
				listening = false;
				if (spoken.isEmpty()) {
					listener.onError(new SpeechError(ERROR_NO_SPEECH, "no speech heard"));
					return;
				}
				listener.onResult(new RecognizerResult(result(spoken.split("\\s+"), false)), false);
				listener.onResult(new RecognizerResult(result(new String[0], true)), true);
			}
		});
		return 0;
	}

	private static String result(String[] words, boolean last) {
		try {
			JSONArray ws = new JSONArray();
			for (String word : words) {
				ws.put(new JSONObject().put("cw", new JSONArray().put(new JSONObject().put("w", word))));
			}
			return new JSONObject().put("ls", last).put("ws", ws).toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	public boolean isListening() {
		return listening;
	}

	public void stopListening() {
		listening = false;
	}

	/** Drops the session: no more callbacks. */
	public void cancel() {
		session++;
		listening = false;
	}

	public boolean destroy() {
		cancel();
		return true;
	}
}
