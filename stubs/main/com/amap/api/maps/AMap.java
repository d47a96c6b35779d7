/* Stand-in for the AMap map SDK (a map renderer that can't be had here): draws nothing, holds what is put on the map. */
package com.amap.api.maps;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws no map. After each camera move, drag, added marker or added line, the map view's content
 * description is rewritten with the centre, the zoom, each marker with its title and any shown
 * info window's text from the adapter, and the added lines.
 */
public class AMap {
	public interface OnMapLoadedListener {
		void onMapLoaded();
	}

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);

		void onCameraChangeFinish(CameraPosition position);
	}

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	private final MapView view;
	private final List<Marker> markers = new ArrayList<Marker>();
	private final List<String> lines = new ArrayList<String>();
	/** Beijing at city zoom, where the SDK opens before it knows better. */
	private CameraPosition camera = new CameraPosition(new LatLng(39.90923, 116.397428), 10);
	private OnMapLoadedListener loadedListener;
	private OnCameraChangeListener cameraListener;
	private InfoWindowAdapter infoWindowAdapter;
	private final Runnable changed = new Runnable() {
		@Override
		public void run() {
			view.show(describe());
		}
	};

	AMap(MapView view) {
		this.view = view;
		view.show(describe());
	}

	void loaded() {
		if (loadedListener != null) {
			loadedListener.onMapLoaded();
		}
	}

	public void setOnMapLoadedListener(OnMapLoadedListener listener) {
		loadedListener = listener;
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		cameraListener = listener;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	public CameraPosition getCameraPosition() {
		return camera;
	}

	public Projection getProjection() {
		return new Projection(camera, view.getResources().getDisplayMetrics());
	}

	/** Moves the camera; the camera listener hears the move and its end, as after an animation. */
	public void moveCamera(CameraUpdate update) {
		if (update.bounds != null) {
			LatLngBounds b = update.bounds;
			LatLng centre = new LatLng((b.southwest.latitude + b.northeast.latitude) / 2,
					(b.southwest.longitude + b.northeast.longitude) / 2);
			double span = Math.max(AMapUtils.calculateLineDistance(b.southwest, new LatLng(b.southwest.latitude, b.northeast.longitude)),
					AMapUtils.calculateLineDistance(b.southwest, new LatLng(b.northeast.latitude, b.southwest.longitude)));
			double pixels = Math.max(1, view.getResources().getDisplayMetrics().widthPixels);
			// Unlike the SDK, this fit ignores the padding given to newLatLngBounds and the screen
			// height. The zoom is the largest whole step, capped at 19, at which the wider side of
			// the bounds, in metres, fits the screen width.
			float zoom = (float) Math.min(19, Math.floor(Math.log(156543.03392 * Math.cos(Math.toRadians(centre.latitude))
					* pixels / Math.max(span, 1)) / Math.log(2)));
			camera = new CameraPosition(centre, zoom);
		} else {
			camera = new CameraPosition(update.target, update.zoom != null ? update.zoom : camera.zoom);
		}
		changed.run();
		final CameraPosition moved = camera;
		view.post(new Runnable() {
			@Override
			public void run() {
				if (cameraListener != null) {
					cameraListener.onCameraChange(moved);
					cameraListener.onCameraChangeFinish(moved);
				}
			}
		});
	}

	/** The map follows a finger moved dx, dy pixels; the camera listener hears it, and its end. */
	void drag(float dx, float dy, boolean end) {
		double metres = Projection.metresPerPixel(camera.target.latitude, camera.zoom) / view.getResources().getDisplayMetrics().density;
		camera = new CameraPosition(new LatLng(camera.target.latitude + dy * metres / 111320.0,
				camera.target.longitude - dx * metres / (111320.0 * Math.cos(Math.toRadians(camera.target.latitude)))), camera.zoom);
		changed.run();
		if (cameraListener != null) {
			cameraListener.onCameraChange(camera);
			if (end) {
				cameraListener.onCameraChangeFinish(camera);
			}
		}
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options, changed);
		markers.add(marker);
		changed.run();
		return marker;
	}

	/** A line through the points (the trace overlay draws one). */
	public void addLine(String line) {
		lines.add(line);
		changed.run();
	}

	private String describe() {
		StringBuilder text = new StringBuilder("map centre ").append(camera.target).append(" zoom ").append(camera.zoom);
		for (Marker marker : markers) {
			text.append("; marker ").append(marker.getPosition());
			if (marker.getTitle() != null) {
				text.append(' ').append(marker.getTitle());
			}
			if (marker.isInfoWindowShown() && infoWindowAdapter != null) {
				View window = infoWindowAdapter.getInfoWindow(marker);
				text.append(" window: ").append(window == null ? "" : text(window).trim());
			}
		}
		for (String line : lines) {
			text.append("; ").append(line);
		}
		return text.toString();
	}

	private static String text(View view) {
		if (view instanceof TextView) {
			return ((TextView) view).getText() + " ";
		}
		StringBuilder text = new StringBuilder();
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				text.append(text(((ViewGroup) view).getChildAt(i)));
			}
		}
		return text.toString();
	}
}
