/*
 * Stand-in for the Baidu location and map search SDK (a device and a map service), not the real
 * library: written from this app's calls only. This class exists only in the stand-in.
 */
package com.baidu.mapapi;

import java.util.ArrayList;
import java.util.List;

/**
 * The small table of Tianjin places that the location and search stand-ins answer from. The
 * backend replacement's seed uses the same places. Coordinates are bd09ll-style
 * and used as-is.
 */
public final class Places {

	/**
	 * One place: name, district and coordinates.
	 */
	public static final class Place {
		public final String name;
		public final String district;
		public final double longitude;
		public final double latitude;

		Place(String name, String district, double longitude, double latitude) {
			this.name = name;
			this.district = district;
			this.longitude = longitude;
			this.latitude = latitude;
		}

		/**
		 * The full address text, for example 天津市和平区滨江道.
		 */
		public String address() {
			return CITY + district + name;
		}
	}

	public static final String CITY = "天津市";

	private static final Place[] TABLE = {
			new Place("天津站", "河北区", 117.2108, 39.1358),
			new Place("意式风情区", "河北区", 117.2071, 39.1335),
			new Place("滨江道", "和平区", 117.2004, 39.1245),
			new Place("五大道", "和平区", 117.2003, 39.1149),
			new Place("鼓楼", "南开区", 117.1780, 39.1418),
			new Place("南开大学", "南开区", 117.1713, 39.1032),
			new Place("天津大学", "南开区", 117.1752, 39.1093),
			new Place("水上公园", "南开区", 117.1632, 39.0876),
			new Place("天津西站", "红桥区", 117.1609, 39.1575),
			new Place("天津文化中心", "河西区", 117.2117, 39.0886),
	};

	private Places() {
	}

	/**
	 * The entry nearest to the given point (east-west degrees scaled by cos(latitude)).
	 */
	public static Place nearest(double latitude, double longitude) {
		double scale = Math.cos(Math.toRadians(latitude));
		Place best = null;
		double bestDistance = Double.MAX_VALUE;
		for (Place place : TABLE) {
			double dx = (place.longitude - longitude) * scale;
			double dy = place.latitude - latitude;
			double distance = dx * dx + dy * dy;
			if (distance < bestDistance) {
				bestDistance = distance;
				best = place;
			}
		}
		return best;
	}

	/**
	 * The first entry whose name appears in the address text, or null.
	 */
	public static Place inAddress(String address) {
		if (address == null) {
			return null;
		}
		for (Place place : TABLE) {
			if (address.contains(place.name)) {
				return place;
			}
		}
		return null;
	}

	/**
	 * The entries whose name contains the keyword, in table order (empty when none does).
	 */
	public static List<Place> containing(String keyword) {
		List<Place> found = new ArrayList<Place>();
		if (keyword == null || keyword.isEmpty()) {
			return found;
		}
		for (Place place : TABLE) {
			if (place.name.contains(keyword)) {
				found.add(place);
			}
		}
		return found;
	}
}
