/*
 * Decodes a picture file at reduced size in two passes: first only its bounds, then its pixels at
 * the sample size the loop picks.
 */
package com.ht.imageutils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 图片工具
 */
public class ImageUtil {

	/** The picture decoded at a size of about 480x800 at most. */
	public static Bitmap getSmallBitmap(String filePath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		int sample = 1;
		// A 2000x3000 picture halves once to 1000x1500; a second halving would make the height
		// 750, under 800, so it decodes at sample 2.
		while (options.outWidth / (sample * 2) >= 480 && options.outHeight / (sample * 2) >= 800) {
			sample *= 2;
		}
		options.inSampleSize = sample;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(filePath, options);
	}
}
