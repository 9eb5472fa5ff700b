/*
 * Stand-in for the Baidu location SDK (a device's location service), not the real library: written
 * from this app's calls only.
 */
package com.baidu.location;

/**
 * A location answer. When the device knows no location, latitude and longitude are 0 and the
 * description is null.
 */
public class BDLocation {
	private double latitude;
	private double longitude;
	private String locationDescribe;

	BDLocation(double latitude, double longitude, String locationDescribe) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.locationDescribe = locationDescribe;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/**
	 * The full address text of the nearest place of the table, for example 天津市和平区滨江道.
	 */
	public String getLocationDescribe() {
		return locationDescribe;
	}
}
