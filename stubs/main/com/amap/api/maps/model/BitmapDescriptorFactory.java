/* Stand-in for the AMap map SDK (a map renderer that can't be had here): draws nothing, holds what is put on the map. */
package com.amap.api.maps.model;

import android.graphics.Bitmap;

public class BitmapDescriptorFactory {
	public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
		return new BitmapDescriptor(bitmap);
	}
}
