/*
 * Stand-in for the QR scanner screen (a camera device that can't be had here). The camera's
 * picture is the image file that the system property scanner.image names: the screen decodes it
 * with zxing and returns RESULT_OK with the text as extra "result", or cancels when there is no
 * picture or no code in it.
 */
package com.example.qr_codescan;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

public class MipcaActivityCapture extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String image = System.getProperty("scanner.image");
		Bitmap picture = image == null ? null : BitmapFactory.decodeFile(image);
		if (picture != null) {
			int w = picture.getWidth();
			int h = picture.getHeight();
			int[] pixels = new int[w * h];
			picture.getPixels(pixels, 0, w, 0, 0, w, h);
			try {
				String text = new MultiFormatReader().decode(
						new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText();
				setResult(RESULT_OK, new Intent().putExtra("result", text));
			} catch (NotFoundException e) {
				setResult(RESULT_CANCELED);
			}
		} else {
			setResult(RESULT_CANCELED);
		}
		finish();
	}
}
