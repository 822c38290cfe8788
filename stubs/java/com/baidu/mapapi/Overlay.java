/* Stand-in for the Baidu map SDK v1 (a renderer, not rebuilt): something a MapView draws over the map
 * and offers taps to (MapView.getOverlays()). */
package com.baidu.mapapi;

import android.graphics.Canvas;

public abstract class Overlay {
	/** Called on every map draw; the stand-in never asks for a shadow pass. */
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}

	/** Offered each tap on the map, top overlay first, until one returns true. */
	public boolean onTap(GeoPoint p, MapView mapView) {
		return false;
	}
}
