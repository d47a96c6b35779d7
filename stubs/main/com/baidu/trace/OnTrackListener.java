/* Stand-in for the Baidu trace SDK, old v2 API (a trace service that can't be had here). */
package com.baidu.trace;

public abstract class OnTrackListener {
	public abstract void onRequestFailedCallback(String message);

	public void onQueryDistanceCallback(String result) {
	}

	/** result: {"status":0,"size":n,"entity_name":..,"points":[{"location":[lng,lat],"loc_time":s},..]} */
	public void onQueryHistoryTrackCallback(String result) {
	}
}
