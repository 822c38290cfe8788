/*
 * Converts latitude and longitude in degrees, from an Android Location, a BDLocation or raw
 * doubles, into GeoPoint integer microdegrees with latitude first. Each value is truncated toward
 * zero, so 39.9151237 becomes 39915123.
 */
package com.tormerix.androidclient.util;

import android.location.Location;

import com.baidu.location.BDLocation;
import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapUtil {

	public static GeoPoint location2Geo(Location loc) {
		return new GeoPoint((int) (loc.getLatitude() * 1e6), (int) (loc.getLongitude() * 1e6));
	}

	public static GeoPoint location2Geo(BDLocation loc) {
		return new GeoPoint((int) (loc.getLatitude() * 1e6), (int) (loc.getLongitude() * 1e6));
	}

	public static GeoPoint buildGeo(double lat, double lon) {
		return new GeoPoint((int) (lat * 1e6), (int) (lon * 1e6));
	}

}
