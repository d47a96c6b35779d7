/* Stand-in for the AMap map SDK (a map renderer that can't be had here): draws nothing, holds what is put on the map. */
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public class CameraUpdateFactory {
	public static CameraUpdate newLatLng(LatLng target) {
		return new CameraUpdate(target, null, null);
	}

	public static CameraUpdate changeLatLng(LatLng target) {
		return new CameraUpdate(target, null, null);
	}

	public static CameraUpdate newLatLngZoom(LatLng target, float zoom) {
		return new CameraUpdate(target, zoom, null);
	}

	/** The camera over the whole of bounds, padding pixels in from the edges. */
	public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
		// The padding is dropped here; AMap applies it.
		return new CameraUpdate(null, null, bounds);
	}
}
