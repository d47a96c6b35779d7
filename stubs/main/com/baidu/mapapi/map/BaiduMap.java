/* Stand-in for the Baidu map SDK (a map renderer that can't be had here): draws nothing, holds what is put on the map. */
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
	private final MapView view;
	private final List<OverlayOptions> overlays = new ArrayList<OverlayOptions>();
	private MapStatus status;

	BaiduMap(MapView view) {
		this.view = view;
	}

	public void clear() {
		overlays.clear();
		view.show(describe());
	}

	public void addOverlay(OverlayOptions options) {
		overlays.add(options);
		view.show(describe());
	}

	public void animateMapStatus(MapStatusUpdate update) {
		status = update.status;
		view.show(describe());
	}

	private String describe() {
		StringBuilder text = new StringBuilder("map");
		if (status != null && status.target != null) {
			text.append(" centre ").append(status.target).append(" zoom ").append(status.zoom);
		}
		for (OverlayOptions overlay : overlays) {
			text.append("; ").append(overlay.describe());
		}
		return text.toString();
	}
}
