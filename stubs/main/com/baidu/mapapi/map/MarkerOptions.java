/* Stand-in for the Baidu map SDK (a map renderer that can't be had here): draws nothing, holds what is put on the map. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MarkerOptions extends OverlayOptions {
	private LatLng position;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	@Override
	String describe() {
		return "marker " + position;
	}
}
