/*
 * Stand-in for the Baidu location SDK (a location service that can't be had here): one fix, or
 * the lack of one.
 */
package com.baidu.location;

public class BDLocation {
	/** A fix from the device. */
	public static final int TypeDeviceFix = 1;
	/** No fix: the device knows no location. */
	public static final int TypeNoFix = 2;
	/**
	 * Baidu gives this constant the value 167; this stub's LocationClient never reports it.
	 */
	public static final int TypeServerError = 3;

	private final int locType;
	private final double latitude;
	private final double longitude;
	private final String province;
	private final String city;
	private final String cityCode;
	private final String district;
	private final String street;

	BDLocation(int locType, double latitude, double longitude, String province, String city, String cityCode,
			String district, String street) {
		this.locType = locType;
		this.latitude = latitude;
		this.longitude = longitude;
		this.province = province;
		this.city = city;
		this.cityCode = cityCode;
		this.district = district;
		this.street = street;
	}

	public int getLocType() {
		return locType;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getCityCode() {
		return cityCode;
	}

	public String getDistrict() {
		return district;
	}

	public String getStreet() {
		return street;
	}

	/** Province, city, district and street run together, as a postal address. */
	public String getAddrStr() {
		if (city == null) {
			return null;
		}
		return (province == null ? "" : province) + city + (district == null ? "" : district)
				+ (street == null ? "" : street);
	}
}
