/* Stand-in for the Baidu map SDK v2 point type (a renderer's type, not rebuilt): only the
 * constructor util.MapUtil calls. */
package com.baidu.platform.comapi.basestruct;

public class GeoPoint {
	private final int latitudeE6;
	private final int longitudeE6;

	public GeoPoint(int latitudeE6, int longitudeE6) {
		this.latitudeE6 = latitudeE6;
		this.longitudeE6 = longitudeE6;
	}
}
