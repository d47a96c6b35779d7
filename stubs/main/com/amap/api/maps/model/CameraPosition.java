/* Stand-in for the AMap map SDK (a map renderer that can't be had here): draws nothing, holds what is put on the map. */
package com.amap.api.maps.model;

public class CameraPosition {
	public final LatLng target;
	public final float zoom;

	public CameraPosition(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}
}
