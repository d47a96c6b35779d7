/* Stand-in for the AMap search SDK (a search service that can't be had here). */
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class RegeocodeQuery {
	final LatLonPoint point;
	final float radius;

	/**
	 * AMap reads coordinateType; this stub ignores it.
	 */
	public RegeocodeQuery(LatLonPoint point, float radius, String coordinateType) {
		this.point = point;
		this.radius = radius;
	}
}
