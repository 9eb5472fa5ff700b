/*
 * Stand-in for the Baidu location SDK (a device's location service), not the real library: written
 * from this app's calls only.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.Places;

import java.util.ArrayList;
import java.util.List;

/**
 * start() reads the device's last known location from Android's LocationManager (GPS, else
 * network) and hands it, once, to the registered listeners on the main thread, described by the
 * nearest entry of the Places table. When the device knows no location the answer has latitude
 * and longitude 0 and comes after NO_FIX_DELAY_MS, as a device gives up on a fix only after
 * looking for one (a caller that starts again on a failed answer then retries once a second
 * instead of spinning the main thread).
 */
public class LocationClient {
	static final long NO_FIX_DELAY_MS = 1000;

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();

	public LocationClient(Context context) {
		this.context = context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	/**
	 * The option is ignored here, unlike the Baidu client, which applies its options to how it
	 * locates.
	 */
	public void setLocOption(LocationClientOption option) {
	}

	/**
	 * This delivers at most one answer, built from the last known location, whereas the Baidu
	 * client starts its own location service.
	 */
	public void start() {
		Location last = lastKnownLocation();
		final BDLocation location;
		long delay;
		if (last == null) {
			location = new BDLocation(0, 0, null);
			delay = NO_FIX_DELAY_MS;
		} else {
			Places.Place place = Places.nearest(last.getLatitude(), last.getLongitude());
			location = new BDLocation(last.getLatitude(), last.getLongitude(), place.address());
			delay = 0;
		}
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
					listener.onReceiveLocation(location);
				}
			}
		}, delay);
	}

	/**
	 * Drops any answer not yet delivered.
	 */
	public void stop() {
		// Only pending answers are dropped here, whereas the Baidu client stops its location
		// service.
		handler.removeCallbacksAndMessages(null);
	}

	private Location lastKnownLocation() {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		try {
			Location location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (location == null) {
				location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			}
			return location;
		} catch (SecurityException e) {
			// no location permission: the device gives no location
			return null;
		}
	}
}
