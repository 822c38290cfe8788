/*
 * Holds a chosen location's point and text, plus separate on and off addresses and points.
 */
package com.tormerix.androidclient.bean;

import com.baidu.mapapi.GeoPoint;

public class SelectLocationInfo {
	public GeoPoint mGeoPoint;
	public String mStrSelectLocation;
	public String getSelectOnAddress;
	public String getSelectOffAddress;
	public GeoPoint getSelectOnGeoPoint;
	public GeoPoint getSelectOffGeoPoint;

	
}
