/*
 * Stand-in for the Baidu map SDK (a map service), not the real library: written from this app's
 * calls only.
 */
package com.baidu.mapapi;

import android.content.Context;

/**
 * The stand-in needs no set-up: its searches answer from the Places table.
 */
public class SDKInitializer {

	/**
	 * Does nothing here, whereas the Baidu initializer sets up its map SDK.
	 */
	public static void initialize(Context context) {
	}
}
