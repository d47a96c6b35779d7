/*
 * Stand-in for the AMap search SDK (a search service that can't be had here): a place of the run's
 * places file (system property amap.places): a JSON array of
 * {"title", "province", "city", "snippet", "lat", "lng"}. Searches and reverse geocoding answer from it.
 */
package com.amap.api.services.core;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class PoiItem {
	private final String title;
	private final String provinceName;
	private final String cityName;
	private final String snippet;
	private final LatLonPoint point;

	PoiItem(JsonObject place) {
		title = place.get("title").getAsString();
		provinceName = place.get("province").getAsString();
		cityName = place.get("city").getAsString();
		snippet = place.get("snippet").getAsString();
		point = new LatLonPoint(place.get("lat").getAsDouble(), place.get("lng").getAsDouble());
	}

	/** The places of the run's file; none without one. */
	public static List<PoiItem> places() {
		List<PoiItem> places = new ArrayList<PoiItem>();
		String file = System.getProperty("amap.places");
		if (file == null) {
			return places;
		}
		try {
			JsonArray array = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8)).getAsJsonArray();
			for (JsonElement place : array) {
				places.add(new PoiItem(place.getAsJsonObject()));
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return places;
	}

	public String getTitle() {
		return title;
	}

	public String getProvinceName() {
		return provinceName;
	}

	public String getCityName() {
		return cityName;
	}

	public String getSnippet() {
		return snippet;
	}

	public LatLonPoint getLatLonPoint() {
		return point;
	}

	@Override
	public String toString() {
		return title;
	}
}
