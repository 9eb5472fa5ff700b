/*
 * Stand-in for the Baidu map SDK (a map service), not the real library: written from this app's
 * calls only.
 */
package com.baidu.mapapi.model;

/**
 * A point in degrees.
 */
public class LatLng {
	public final double latitude;
	public final double longitude;

	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}
}
