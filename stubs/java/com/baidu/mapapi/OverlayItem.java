/* Stand-in for the Baidu map SDK v1 (a renderer, not rebuilt): one marker of an ItemizedOverlay. */
package com.baidu.mapapi;

import android.graphics.drawable.Drawable;

public class OverlayItem {
	private final GeoPoint mPoint;
	private final String mTitle;
	private final String mSnippet;
	/** null: the overlay's default marker is drawn. */
	Drawable mMarker;

	public OverlayItem(GeoPoint point, String title, String snippet) {
		mPoint = point;
		mTitle = title;
		mSnippet = snippet;
	}

	public GeoPoint getPoint() {
		return mPoint;
	}

	public String getTitle() {
		return mTitle;
	}

	public void setMarker(Drawable marker) {
		mMarker = marker;
	}
}
