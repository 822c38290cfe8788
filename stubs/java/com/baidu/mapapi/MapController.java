/* Stand-in for the Baidu map SDK v1 (a renderer, not rebuilt): moves a MapView (MapView.getController()).
 * There is no animation: animateTo moves at once. */
package com.baidu.mapapi;

public class MapController {
	private final MapView mMapView;

	MapController(MapView mapView) {
		mMapView = mapView;
	}

	public void setCenter(GeoPoint point) {
		mMapView.setCenter(point);
	}

	public void animateTo(GeoPoint point) {
		mMapView.setCenter(point);
	}
}
