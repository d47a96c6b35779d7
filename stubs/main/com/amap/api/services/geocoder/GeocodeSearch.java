/*
 * Stand-in for the AMap search SDK (a search service that can't be had here): reverse geocoding
 * over the run's places file (see PoiItem): the nearest place within the query's radius gives the
 * city and address (empty when none is that near), answered on the main looper with code 1000.
 */
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.PoiItem;

public class GeocodeSearch {
	public static final String AMAP = "autonavi";

	public interface OnGeocodeSearchListener {
		void onRegeocodeSearched(RegeocodeResult result, int rCode);

		void onGeocodeSearched(GeocodeResult result, int rCode);
	}

	private OnGeocodeSearchListener listener;

	public GeocodeSearch(Context context) {
	}

	public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
		this.listener = listener;
	}

	public void getFromLocationAsyn(RegeocodeQuery query) {
		LatLng at = new LatLng(query.point.getLatitude(), query.point.getLongitude());
		PoiItem nearest = null;
		float best = query.radius;
		for (PoiItem place : PoiItem.places()) {
			float distance = AMapUtils.calculateLineDistance(at,
					new LatLng(place.getLatLonPoint().getLatitude(), place.getLatLonPoint().getLongitude()));
			if (distance <= best) {
				best = distance;
				nearest = place;
			}
		}
		final RegeocodeAddress address = nearest == null ? new RegeocodeAddress("", "")
				: new RegeocodeAddress(nearest.getCityName(), nearest.getProvinceName() + nearest.getCityName()
						+ nearest.getSnippet() + nearest.getTitle());
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onRegeocodeSearched(new RegeocodeResult(address), 1000);
				}
			}
		});
	}
}
