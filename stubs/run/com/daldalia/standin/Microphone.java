/*
 * Stand-in for the phone's microphone and speaker (devices that can't be had here), as a
 * Robolectric shadow of MediaRecorder (registered in robolectric.properties). A recording is
 * silence: when it stops, the output file gets the AMR-NB frames (20 ms each) of the device time
 * that passed since it started. The player side (install()) tells MediaPlayer the length of such
 * a file from its frames, and plays the phone's own sounds (ringtones) for a second.
 */
package com.daldalia.standin;

import android.media.MediaRecorder;
import android.os.SystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@Implements(MediaRecorder.class)
public class Microphone extends ShadowMediaRecorder {

	private static final byte[] HEADER = "#!AMR\n".getBytes();
	private static final int FRAME = 32;

	private String output;
	private long startedAt;

	@Override
	@Implementation
	protected void setOutputFile(String path) {
		output = path;
		super.setOutputFile(path);
	}

	@Override
	@Implementation
	protected void start() {
		startedAt = SystemClock.uptimeMillis();
		super.start();
	}

	@Override
	@Implementation
	protected void stop() {
		super.stop();
		try {
			FileOutputStream out = new FileOutputStream(output);
			out.write(HEADER);
			byte[] frame = new byte[FRAME];
			frame[0] = 0x3C;
			for (long ms = 0; ms < SystemClock.uptimeMillis() - startedAt; ms += 20) {
				out.write(frame);
			}
			out.close();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** MediaPlayer learns each AMR file's length from its frames; the phone's own sounds last a second. */
	public static void install() {
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			@Override
			public ShadowMediaPlayer.MediaInfo get(DataSource source) {
				String path = ReflectionHelpers.getField(source, "dataSource");
				if (path.startsWith("content://settings/system/")) {
					return new ShadowMediaPlayer.MediaInfo(1000, 0);
				}
				File file = new File(path.startsWith("file://") ? path.substring("file://".length()) : path);
				if (!file.isFile() || file.length() < HEADER.length) {
					return null;
				}
				return new ShadowMediaPlayer.MediaInfo((int) ((file.length() - HEADER.length) / FRAME * 20), 0);
			}
		});
	}
}
