package com.ht.watch.util.location;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;

/**
 * One location fix from the AMap location client, handed to the lister.
 */
public class GaoDeLocation {

	private final ALocationLister lister;

	public GaoDeLocation(ALocationLister lister) {
		this.lister = lister;
	}

	public void startLocation(Context context) {
		final AMapLocationClient client = new AMapLocationClient(context.getApplicationContext());
		client.setLocationListener(new AMapLocationListener() {
			@Override
			public void onLocationChanged(AMapLocation location) {
				client.stopLocation();
				lister.onLocationResult(location);
			}
		});
		client.startLocation();
	}
}
