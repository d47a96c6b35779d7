/*
 * Stand-in for the AMap trace SDK (a track-correcting service that can't be had here): the
 * "corrected" track is the points it is given, in order; the distance is their great-circle
 * length in metres and nothing counts as waiting. Fewer than two points fail, as the service does.
 * Answers on the main looper.
 */
package com.amap.api.trace;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class LBSTraceClient {

	public LBSTraceClient(Context context) {
	}

	/**
	 * The coordinateType is ignored here; AMap converts the points from that system first.
	 */
	public void queryProcessedTrace(final int lineID, List<TraceLocation> locations, int coordinateType, final TraceListener listener) {
		final List<LatLng> points = new ArrayList<LatLng>();
		double distance = 0;
		for (TraceLocation location : locations) {
			LatLng point = new LatLng(location.getLatitude(), location.getLongitude());
			if (!points.isEmpty()) {
				distance += AMapUtils.calculateLineDistance(points.get(points.size() - 1), point);
			}
			points.add(point);
		}
		final int metres = (int) Math.round(distance);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (points.size() < 2) {
					listener.onRequestFailed(lineID, "轨迹点太少");
				} else {
					listener.onTraceProcessing(lineID, 0, points);
					listener.onFinished(lineID, points, metres, 0);
				}
			}
		});
	}
}
