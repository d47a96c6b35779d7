/* Stand-in for the AMap map SDK (a map renderer that can't be had here): draws nothing, holds what is put on the map. */
package com.amap.api.maps;

import android.graphics.Point;
import android.util.DisplayMetrics;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

/** Screen points to places: the camera's target at the screen's centre, Web Mercator scale. */
public class Projection {
	private final CameraPosition camera;
	private final DisplayMetrics screen;

	Projection(CameraPosition camera, DisplayMetrics screen) {
		this.camera = camera;
		this.screen = screen;
	}

	static double metresPerPixel(double latitude, float zoom) {
		return 156543.03392 * Math.cos(Math.toRadians(latitude)) / Math.pow(2, zoom);
	}

	public LatLng fromScreenLocation(Point point) {
		double mpp = metresPerPixel(camera.target.latitude, camera.zoom) / screen.density;
		double north = (screen.heightPixels / 2.0 - point.y) * mpp;
		double east = (point.x - screen.widthPixels / 2.0) * mpp;
		return new LatLng(camera.target.latitude + north / 111320.0,
				camera.target.longitude + east / (111320.0 * Math.cos(Math.toRadians(camera.target.latitude))));
	}
}
