/*
 * Stand-in for the Baidu map search SDK (a map service), not the real library: written from this
 * app's calls only.
 */
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.Places;
import com.baidu.mapapi.model.LatLng;

/**
 * Geocodes against the Places table: the entry whose name appears in the address text answers,
 * else the result's error is RESULT_NOT_FOUND. The answer is posted to the main thread.
 */
public class GeoCoder {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetGeoCoderResultListener listener;

	private GeoCoder() {
	}

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	/**
	 * The option's city is not used: every entry of the table is in 天津市.
	 */
	public void geocode(GeoCodeOption option) {
		// Answers come from the local table with no network request, whereas the Baidu GeoCoder
		// asks its online service.
		Places.Place place = Places.inAddress(option.address);
		final GeoCodeResult result = place == null ? new GeoCodeResult(null, null)
				: new GeoCodeResult(new LatLng(place.latitude, place.longitude), place.address());
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetGeoCodeResult(result);
				}
			}
		});
	}

	/**
	 * Drops the listener and any answer not yet delivered.
	 */
	public void destroy() {
		handler.removeCallbacksAndMessages(null);
		listener = null;
	}
}
