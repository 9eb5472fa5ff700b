/*
 * Stand-in for the Baidu map search SDK (a map service), not the real library: written from this
 * app's calls only.
 */
package com.baidu.mapapi.search.geocode;

/**
 * What to geocode: an address text and its city.
 */
public class GeoCodeOption {
	String address;

	public GeoCodeOption address(String address) {
		this.address = address;
		return this;
	}

	/**
	 * The city is ignored here, unlike the Baidu option, which scopes the search.
	 */
	public GeoCodeOption city(String city) {
		return this;
	}
}
