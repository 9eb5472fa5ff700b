/*
 * Stand-in for the Baidu map search SDK (a map service), not the real library: written from this
 * app's calls only.
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

/**
 * The app only receives this type in its listener; the stand-in never produces one, since the app
 * asks for no reverse geocoding.
 */
public class ReverseGeoCodeResult extends SearchResult {
}
