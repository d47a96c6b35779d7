/*
 * Stand-in for the AMap map SDK (a map renderer that can't be had here): a view from XML that
 * draws no map; what is on its map is written out as the view's content description. The map
 * counts as loaded once the view is first resumed; a finger drags it.
 */
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class MapView extends View {
	private final AMap map = new AMap(this);
	private boolean loaded;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AMap getMap() {
		return map;
	}

	void show(String description) {
		setContentDescription(description);
	}

	public void onCreate(Bundle savedInstanceState) {
	}

	private float lastX, lastY;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() != MotionEvent.ACTION_DOWN) {
			map.drag(event.getX() - lastX, event.getY() - lastY, event.getAction() != MotionEvent.ACTION_MOVE);
		}
		lastX = event.getX();
		lastY = event.getY();
		return true;
	}

	public void onResume() {
		if (!loaded) {
			loaded = true;
			post(new Runnable() {
				@Override
				public void run() {
					map.loaded();
				}
			});
		}
	}

	public void onPause() {
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	public void onDestroy() {
	}
}
