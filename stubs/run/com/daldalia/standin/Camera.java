/*
 * Stand-in for the phone's camera app (a device that can't be had here): what it "sees" is the
 * picture file that the system property camera.image names; a capture copies it to the
 * EXTRA_OUTPUT the app gave. Without a picture the capture is cancelled.
 */
package com.daldalia.standin;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class Camera {

	/** true when a picture was taken. */
	public static boolean capture(Intent intent) throws IOException {
		String image = System.getProperty("camera.image");
		Uri output = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// Without EXTRA_OUTPUT a camera app returns a thumbnail instead; here that counts as
		// cancelled.
		if (image == null || output == null) {
			return false;
		}
		Files.copy(new File(image).toPath(), new File(output.getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
		return true;
	}
}
