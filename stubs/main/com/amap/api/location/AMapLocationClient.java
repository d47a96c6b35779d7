/*
 * Stand-in for the AMap location SDK (a location service that can't be had here). startLocation()
 * delivers one fix on the main looper: the device's last known location from Android's
 * LocationManager (GPS, then network), so a run sets it the Android way. The city and address that
 * AMap's server would add come from the system properties location.province, location.city,
 * location.district and location.street.
 */
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
	private final Context context;
	private AMapLocationListener listener;

	public AMapLocationClient(Context context) {
		this.context = context;
	}

	public void setLocationListener(AMapLocationListener listener) {
		this.listener = listener;
	}

	public void startLocation() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onLocationChanged(locate());
				}
			}
		});
	}

	public void stopLocation() {
		// Drops the listener, which AMap's stopLocation keeps; a restart here reports nothing.
		listener = null;
	}

	private AMapLocation locate() {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location last = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (last == null) {
			last = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		}
		if (last == null) {
			return new AMapLocation(12, 0, 0, "", "");
		}
		String city = System.getProperty("location.city", "");
		return new AMapLocation(0, last.getLatitude(), last.getLongitude(), city,
				System.getProperty("location.province", "") + city + System.getProperty("location.district", "")
						+ System.getProperty("location.street", ""));
	}
}
