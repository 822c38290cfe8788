/* Stand-in for the Baidu map SDK v1 (a renderer, not rebuilt): converts between map points and the
 * MapView's pixels. Linear around the map centre (the centre is at the middle of the view), with
 * 256 * 2^zoom / 360 pixels per degree on both axes; north is up. */
package com.baidu.mapapi;

import android.graphics.Point;

public class Projection {
	private final MapView mMapView;

	Projection(MapView mapView) {
		mMapView = mapView;
	}

	/** Fills out (a new Point when out is null) with the pixel of point and returns it. */
	public Point toPixels(GeoPoint point, Point out) {
		if (out == null) {
			out = new Point();
		}
		GeoPoint c = mMapView.getMapCenter();
		double ppd = mMapView.pixelsPerDegree();
		// Here a degree of latitude covers as many pixels as a degree of longitude; the Baidu map
		// is a Mercator map, where latitude is stretched more the farther it lies from the
		// equator.
		out.x = (int) Math.round(mMapView.getWidth() / 2.0
				+ (point.getLongitudeE6() - c.getLongitudeE6()) / 1E6 * ppd);
		out.y = (int) Math.round(mMapView.getHeight() / 2.0
				- (point.getLatitudeE6() - c.getLatitudeE6()) / 1E6 * ppd);
		return out;
	}

	/** The map point under pixel (x, y) of the MapView. */
	public GeoPoint fromPixels(int x, int y) {
		GeoPoint c = mMapView.getMapCenter();
		double ppd = mMapView.pixelsPerDegree();
		return new GeoPoint(
				(int) Math.round(c.getLatitudeE6() + (mMapView.getHeight() / 2.0 - y) / ppd * 1E6),
				(int) Math.round(c.getLongitudeE6() + (x - mMapView.getWidth() / 2.0) / ppd * 1E6));
	}
}
