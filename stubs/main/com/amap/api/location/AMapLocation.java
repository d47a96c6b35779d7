/* Stand-in for the AMap location SDK (a location service that can't be had here): one fix and its address. */
package com.amap.api.location;

public class AMapLocation {
	private final int errorCode;
	private final double latitude;
	private final double longitude;
	private final String city;
	private final String address;

	public AMapLocation(int errorCode, double latitude, double longitude, String city, String address) {
		this.errorCode = errorCode;
		this.latitude = latitude;
		this.longitude = longitude;
		this.city = city;
		this.address = address;
	}

	/** 0 for a fix; 12 when the device has no location. */
	public int getErrorCode() {
		return errorCode;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getCity() {
		return city;
	}

	public String getAddress() {
		return address;
	}
}
