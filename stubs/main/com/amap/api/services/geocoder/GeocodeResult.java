/* Stand-in for the AMap search SDK (a search service that can't be had here). */
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
