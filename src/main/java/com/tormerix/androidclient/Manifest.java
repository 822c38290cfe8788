/*
 * Holds permission name strings as constants that code can use in place of literal text.
 */
package com.tormerix.androidclient;

public final class Manifest {
	public static final class permission {
		public static final String BAIDU_LOCATION_SERVICE = "android.permission.BAIDU_LOCATION_SERVICE";
		public static final String WRITE_APN_SETTINGS = "WRITE_APN_SETTINGS";
	}
}
