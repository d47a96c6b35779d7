/*
 * Callback contract with a single method that hands one AMap location result to the implementer.
 */
package com.ht.watch.util.location;

import com.amap.api.location.AMapLocation;

public interface ALocationLister {

	void onLocationResult(AMapLocation location);
}
