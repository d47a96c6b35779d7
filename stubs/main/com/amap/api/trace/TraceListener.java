/* Stand-in for the AMap trace SDK (a track-correcting service that can't be had here). */
package com.amap.api.trace;

import com.amap.api.maps.model.LatLng;

import java.util.List;

public interface TraceListener {
	void onRequestFailed(int lineID, String errorInfo);

	void onTraceProcessing(int lineID, int index, List<LatLng> segment);

	void onFinished(int lineID, List<LatLng> linePoints, int distance, int waitingTime);
}
