/* Stand-in for the Baidu map SDK (a map renderer that can't be had here): draws nothing, holds what is put on the map. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class PolylineOptions extends OverlayOptions {
	private List<LatLng> points = new ArrayList<LatLng>();
	private int width;
	private int color;

	public PolylineOptions points(List<LatLng> points) {
		this.points = new ArrayList<LatLng>(points);
		return this;
	}

	public PolylineOptions width(int width) {
		this.width = width;
		return this;
	}

	public PolylineOptions color(int color) {
		this.color = color;
		return this;
	}

	@Override
	String describe() {
		StringBuilder text = new StringBuilder(String.format("line #%06X %dpx:", color & 0xFFFFFF, width));
		for (LatLng point : points) {
			text.append(' ').append(point);
		}
		return text.toString();
	}
}
