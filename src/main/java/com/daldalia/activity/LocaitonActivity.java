/*
 * Sets up the map, then starts a BaiduMapLocationService tied to this screen, and stops it when
 * the screen is destroyed. The back button only finishes the activity. The MapView is told of each
 * resume, pause and destroy of the activity, so the map works only while the screen is in front.
 */
package com.daldalia.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.daldalia.service.BaiduMapLocationService;
import com.uzmap.pkg.uzcore.UZResourcesIDFinder;

/**
 * Shows the current location on a Baidu map: each fix from BaiduMapLocationService centres the
 * map on it and marks it.
 */
public class LocaitonActivity extends Activity {

	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private BaiduMapLocationService locationService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before setContentView, because the layout holds a MapView that needs the SDK set up
		// first.
		SDKInitializer.initialize(getApplicationContext());
		setContentView(UZResourcesIDFinder.getResLayoutID("activity_location"));
		mMapView = (MapView) findViewById(UZResourcesIDFinder.getResIdID("locationMapView"));
		mBaiduMap = mMapView.getMap();
		findViewById(UZResourcesIDFinder.getResIdID("btnBackLocation")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The manager casts its context to this screen to call updateMap.
		locationService = new BaiduMapLocationService(this);
		locationService.initLocation(this, true);
	}

	public void updateMap(BDLocation location) {
		LatLng point = new LatLng(location.getLatitude(), location.getLongitude());
		// Clears the old overlays, so only the latest fix carries a marker.
		mBaiduMap.clear();
		mBaiduMap.addOverlay(new MarkerOptions().position(point));
		// Animates the camera to the fix at zoom level 18, rather than jumping there.
		mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(point).zoom(18).build()));
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the location service started in onCreate before the map view is released.
		locationService.stopLocation();
		mMapView.onDestroy();
	}
}
