/* Stand-in for the Baidu map SDK v1 (a renderer, not rebuilt): an overlay of markers. The subclass keeps
 * the items and answers size()/createItem(i); populate() reads them. Each item is drawn with its own
 * marker (OverlayItem.setMarker) or the default one, placed by the drawable's bounds relative to the
 * item's pixel (boundCenterBottom: bottom centre on the point); the focused item is drawn last. A tap
 * inside an item's marker calls onTap(index). */
package com.baidu.mapapi;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
	private final Drawable mDefaultMarker;
	private final ArrayList<Item> mItems = new ArrayList<Item>();
	private Item mFocus;

	public ItemizedOverlay(Drawable defaultMarker) {
		mDefaultMarker = defaultMarker;
	}

	/** Sets the bounds so the drawable's bottom centre is its anchor; returns the same drawable. */
	public static Drawable boundCenterBottom(Drawable d) {
		int w = Math.max(d.getIntrinsicWidth(), 0);
		int h = Math.max(d.getIntrinsicHeight(), 0);
		d.setBounds(-w / 2, -h, w - w / 2, 0);
		return d;
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	/** Re-reads size() and createItem(i); call after every change to the subclass's items. */
	protected final void populate() {
		mItems.clear();
		int n = size();
		for (int i = 0; i < n; i++) {
			mItems.add(createItem(i));
		}
		if (!mItems.contains(mFocus)) {
			mFocus = null;
		}
	}

	public final Item getItem(int position) {
		return mItems.get(position);
	}

	public void setFocus(Item item) {
		mFocus = item;
	}

	/** An item was tapped; the default does nothing. */
	protected boolean onTap(int index) {
		return false;
	}

	@Override
	public boolean onTap(GeoPoint p, MapView mapView) {
		Projection projection = mapView.getProjection();
		Point tap = projection.toPixels(p, null);
		for (int i = mItems.size() - 1; i >= 0; i--) {
			Drawable marker = markerOf(mItems.get(i));
			if (marker == null) {
				continue;
			}
			Point at = projection.toPixels(mItems.get(i).getPoint(), null);
			Rect r = marker.copyBounds();
			r.offset(at.x, at.y);
			if (r.contains(tap.x, tap.y)) {
				return onTap(i);
			}
		}
		return false;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		if (shadow) {
			return;
		}
		for (Item item : mItems) {
			if (item != mFocus) {
				drawItem(canvas, mapView, item);
			}
		}
		if (mFocus != null) {
			drawItem(canvas, mapView, mFocus);
		}
	}

	private void drawItem(Canvas canvas, MapView mapView, Item item) {
		Drawable marker = markerOf(item);
		if (marker == null) {
			return;
		}
		Point at = mapView.getProjection().toPixels(item.getPoint(), null);
		canvas.save();
		canvas.translate(at.x, at.y);
		marker.draw(canvas);
		canvas.restore();
	}

	private Drawable markerOf(Item item) {
		return item.mMarker != null ? item.mMarker : mDefaultMarker;
	}
}
