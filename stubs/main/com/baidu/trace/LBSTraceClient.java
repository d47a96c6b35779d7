/*
 * Stand-in for the Baidu trace SDK, old v2 API (a trace service that can't be had here). While a
 * trace runs, the fixes that Android's LocationManager reports (GPS) are recorded for its service
 * and entity, in this process; queryHistoryTrack answers the recorded points of a time window, on
 * a worker thread, in the service's JSON form.
 */
package com.baidu.trace;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LBSTraceClient {

	/** serviceId/entityName to its recorded fixes: {seconds, latitude, longitude}. */
	private static final Map<String, List<double[]>> recorded = new HashMap<String, List<double[]>>();

	private final Context context;
	private int gatherInterval = 5;

	public LBSTraceClient(Context context) {
		this.context = context;
	}

	public void setInterval(int gatherInterval, int packInterval) {
		this.gatherInterval = gatherInterval;
	}

	public void startTrace(Trace trace) {
		final List<double[]> points = points(trace.serviceId, trace.entityName);
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, gatherInterval * 1000L, 0, new LocationListener() {
			@Override
			public void onLocationChanged(Location fix) {
				long millis = fix.getTime() > 0 ? fix.getTime() : System.currentTimeMillis();
				synchronized (points) {
					points.add(new double[] {millis / 1000, fix.getLatitude(), fix.getLongitude()});
				}
			}

			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) {
			}

			@Override
			public void onProviderEnabled(String provider) {
			}

			@Override
			public void onProviderDisabled(String provider) {
			}
		}, Looper.getMainLooper());
	}

	private static List<double[]> points(long serviceId, String entityName) {
		synchronized (recorded) {
			String key = serviceId + "/" + entityName;
			if (!recorded.containsKey(key)) {
				recorded.put(key, new ArrayList<double[]>());
			}
			return recorded.get(key);
		}
	}

	/** Times are epoch seconds; the processing options are accepted and not applied. */
	public void queryHistoryTrack(final long serviceId, final String entityName, int simpleReturn, int isProcessed,
			String processOption, final int startTime, final int endTime, int pageSize, int pageIndex,
			final OnTrackListener listener) {
		new Thread() {
			@Override
			public void run() {
				try {
					JSONArray found = new JSONArray();
					List<double[]> points = points(serviceId, entityName);
					synchronized (points) {
						for (double[] point : points) {
							if (point[0] >= startTime && point[0] <= endTime) {
								found.put(new JSONObject().put("loc_time", (long) point[0])
										.put("location", new JSONArray().put(point[2]).put(point[1])));
							}
						}
					}
					listener.onQueryHistoryTrackCallback(new JSONObject().put("status", 0).put("size", found.length())
							.put("entity_name", entityName).put("points", found).toString());
				} catch (JSONException e) {
					listener.onRequestFailedCallback(e.toString());
				}
			}
		}.start();
	}
}
