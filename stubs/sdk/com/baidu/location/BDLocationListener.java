/*
 * Stand-in for the Baidu location SDK (a device's location service), not the real library: written
 * from this app's calls only.
 */
package com.baidu.location;

/**
 * Receives the LocationClient's answers on the main thread.
 */
public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);
}
