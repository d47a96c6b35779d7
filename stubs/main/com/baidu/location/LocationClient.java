/*
 * Stand-in for the Baidu location SDK (a location service that can't be had here). start()
 * delivers one fix on the main looper: the device's last known location from Android's
 * LocationManager (GPS, then network), so a run sets it the Android way. The address part that
 * Baidu's server would add comes from the system properties location.province, location.city,
 * location.cityCode, location.district and location.street.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private final Context context;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	public LocationClient(Context context) {
		this.context = context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		started = true;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (!started) {
					return;
				}
				BDLocation fix = locate();
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
					listener.onReceiveLocation(fix);
				}
			}
		});
	}

	public void stop() {
		started = false;
	}

	private BDLocation locate() {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location last = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (last == null) {
			last = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		}
		if (last == null) {
			return new BDLocation(BDLocation.TypeNoFix, Double.NaN, Double.NaN, null, null, null, null, null);
		}
		if (!option.needAddress) {
			return new BDLocation(BDLocation.TypeDeviceFix, last.getLatitude(), last.getLongitude(), null, null, null,
					null, null);
		}
		return new BDLocation(BDLocation.TypeDeviceFix, last.getLatitude(), last.getLongitude(),
				System.getProperty("location.province"), System.getProperty("location.city"),
				System.getProperty("location.cityCode"), System.getProperty("location.district"),
				System.getProperty("location.street"));
	}
}
