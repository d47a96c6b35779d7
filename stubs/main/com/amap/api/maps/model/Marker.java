/* Stand-in for the AMap map SDK (a map renderer that can't be had here): draws nothing, holds what is put on the map. */
package com.amap.api.maps.model;

public class Marker {
	private final MarkerOptions options;
	private final Runnable changed;
	private String title;
	private boolean infoWindowShown;

	public Marker(MarkerOptions options, Runnable changed) {
		this.options = options;
		this.changed = changed;
	}

	public void setTitle(String title) {
		this.title = title;
		changed.run();
	}

	public String getTitle() {
		return title;
	}

	public LatLng getPosition() {
		return options.position;
	}

	public void showInfoWindow() {
		infoWindowShown = true;
		changed.run();
	}

	public boolean isInfoWindowShown() {
		return infoWindowShown;
	}
}
