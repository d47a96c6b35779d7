/*
 * Stand-in for the AMap search SDK (a search service that can't be had here): a keyword search in
 * a city over the run's places file (see PoiItem), answered on the main looper with code 1000.
 */
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;

public class PoiSearch {
	public interface OnPoiSearchListener {
		void onPoiSearched(PoiResult result, int rCode);

		void onPoiItemSearched(PoiItem item, int rCode);
	}

	public static class Query {
		final String keyword;
		final String city;

		/**
		 * The type is ignored here; AMap filters by it.
		 */
		public Query(String keyword, String type, String city) {
			this.keyword = keyword;
			this.city = city;
		}
	}

	private final Query query;
	private OnPoiSearchListener listener;

	public PoiSearch(Context context, Query query) {
		this.query = query;
	}

	public void setOnPoiSearchListener(OnPoiSearchListener listener) {
		this.listener = listener;
	}

	public void searchPOIAsyn() {
		final ArrayList<PoiItem> found = new ArrayList<PoiItem>();
		for (PoiItem place : PoiItem.places()) {
			if (place.getTitle().contains(query.keyword) && (query.city == null || query.city.isEmpty()
					|| place.getCityName().startsWith(query.city) || query.city.startsWith(place.getCityName()))) {
				found.add(place);
			}
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onPoiSearched(new PoiResult(found), 1000);
				}
			}
		});
	}
}
