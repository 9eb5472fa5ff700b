/*
 * Stand-in for the Baidu map search SDK (a map service), not the real library: written from this
 * app's calls only.
 */
package com.baidu.mapapi.search.geocode;

/**
 * Receives the GeoCoder's answers on the main thread.
 */
public interface OnGetGeoCoderResultListener {

	void onGetGeoCodeResult(GeoCodeResult result);

	void onGetReverseGeoCodeResult(ReverseGeoCodeResult result);
}
