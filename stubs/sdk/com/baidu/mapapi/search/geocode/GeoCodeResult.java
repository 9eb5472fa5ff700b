/*
 * Stand-in for the Baidu map search SDK (a map service), not the real library: written from this
 * app's calls only.
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

/**
 * A geocoding answer: the point and the full address text, both null when error is
 * RESULT_NOT_FOUND.
 */
public class GeoCodeResult extends SearchResult {
	private LatLng location;
	private String address;

	GeoCodeResult(LatLng location, String address) {
		this.location = location;
		this.address = address;
		if (location == null) {
			error = ERRORNO.RESULT_NOT_FOUND;
		}
	}

	public LatLng getLocation() {
		return location;
	}

	public String getAddress() {
		return address;
	}
}
