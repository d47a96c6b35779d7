/*
 * Stand-in for the iFlytek speech SDK (a speech service and a microphone that can't be had here).
 * The words "heard" are the system property speech.text; callbacks come on the main looper. A
 * session that ends with a result saves what the microphone heard (silence, 16 kHz 16-bit mono,
 * for the device time it listened) as a WAV file at asr_audio_path.
 */
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class SpeechRecognizer {
	/** Not initialised: no app id was given to SpeechUtility. */
	public static final int ERROR_NO_APPID = 1;
	/** Nothing was heard. */
	public static final int ERROR_NO_SPEECH = 2;
	private static final int SAMPLE_RATE = 16000;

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
		final long startedAt = SystemClock.uptimeMillis();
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
				if (parameters.get("asr_audio_path") != null) {
					saveAudio(new File(parameters.get("asr_audio_path")), SystemClock.uptimeMillis() - startedAt);
				}
				listener.onResult(new RecognizerResult(result(spoken.split("\\s+"), false)), false);
				listener.onResult(new RecognizerResult(result(new String[0], true)), true);
			}
		});
		return 0;
	}

	/** A WAV file of silence (16-bit PCM samples of 0) lasting the given milliseconds. */
	private static void saveAudio(File file, long millis) {
		int bytes = (int) (millis * SAMPLE_RATE / 1000) * 2;
		file.getParentFile().mkdirs();
		try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
			out.writeBytes("RIFF");
			out.writeInt(Integer.reverseBytes(36 + bytes));
			out.writeBytes("WAVEfmt ");
			out.writeInt(Integer.reverseBytes(16));
			out.writeShort(Short.reverseBytes((short) 1));
			out.writeShort(Short.reverseBytes((short) 1));
			out.writeInt(Integer.reverseBytes(SAMPLE_RATE));
			out.writeInt(Integer.reverseBytes(SAMPLE_RATE * 2));
			out.writeShort(Short.reverseBytes((short) 2));
			out.writeShort(Short.reverseBytes((short) 16));
			out.writeBytes("data");
			out.writeInt(Integer.reverseBytes(bytes));
			out.write(new byte[bytes]);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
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
