/* Stand-in for the AMap trace SDK (a track-correcting service that can't be had here): the track drawn as a line on the map. */
package com.amap.api.trace;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;

import java.util.List;

public class TraceOverlay {
	private final AMap map;
	private final List<LatLng> points;

	public TraceOverlay(AMap map, List<LatLng> points) {
		this.map = map;
		this.points = points;
	}

	public void setTraceStatus(int status) {
	}

	public void setDistance(int distance) {
		StringBuilder line = new StringBuilder("track ").append(distance).append(" m:");
		for (LatLng point : points) {
			line.append(' ').append(point);
		}
		map.addLine(line.toString());
	}

	public void setWaitTime(int waitTime) {
	}
}
