/* Stand-in for the Baidu map SDK v1 (a renderer, not rebuilt): a ViewGroup that paints a plain light
 * background (no tiles) with its overlays (getOverlays(), drawn in list order) and then its child views.
 * It keeps a centre (default 39.915 N 116.404 E) at a fixed zoom level 12; see Projection for the
 * pixel mapping. getController() moves it; a drag pans it; a tap is offered to the overlays, top first
 * (Overlay.onTap(GeoPoint, MapView)); a long press records the point under the finger and then calls
 * performLongClick(), so a View.OnLongClickListener can read getLongPressPoint().
 * Children added with MapView.LayoutParams(w, h, point, align) sit at their map point: align is a set of
 * android.view.Gravity bits telling which part of the child lies on the point (BOTTOM_CENTER: the
 * middle of its bottom edge); a child without a point sits at the top left. */
package com.baidu.mapapi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class MapView extends ViewGroup {
	private GeoPoint mCenter = new GeoPoint(39915000, 116404000);
	private final int mZoom = 12;
	private GeoPoint mLongPressPoint;
	private final List<Overlay> mOverlays = new ArrayList<Overlay>();
	private final MapController mController = new MapController(this);
	private final Projection mProjection = new Projection(this);
	private final GestureDetector mGestures;

	public MapView(Context context) {
		this(context, null, 0);
	}

	public MapView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mGestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				setCenter(mProjection.fromPixels(Math.round(getWidth() / 2f + dx),
						Math.round(getHeight() / 2f + dy)));
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				GeoPoint p = mProjection.fromPixels((int) e.getX(), (int) e.getY());
				for (int i = mOverlays.size() - 1; i >= 0; i--) {
					if (mOverlays.get(i).onTap(p, MapView.this)) {
						break;
					}
				}
				invalidate();
				return true;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				mLongPressPoint = mProjection.fromPixels((int) e.getX(), (int) e.getY());
				performLongClick();
			}
		});
	}

	public List<Overlay> getOverlays() {
		return mOverlays;
	}

	public MapController getController() {
		return mController;
	}

	public Projection getProjection() {
		return mProjection;
	}

	public GeoPoint getMapCenter() {
		return mCenter;
	}

	/** The map point of the last long press (null before the first). */
	public GeoPoint getLongPressPoint() {
		return mLongPressPoint;
	}

	void setCenter(GeoPoint center) {
		mCenter = center;
		requestLayout();
		invalidate();
	}

	double pixelsPerDegree() {
		return 256.0 * (1 << mZoom) / 360.0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mGestures.onTouchEvent(event);
		return true;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		canvas.drawColor(0xFFF2EFE9);
		for (Overlay overlay : new ArrayList<Overlay>(mOverlays)) {
			overlay.draw(canvas, this, false);
		}
		super.dispatchDraw(canvas);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			int x = 0;
			int y = 0;
			if (lp.point != null) {
				Point p = mProjection.toPixels(lp.point, null);
				int hg = lp.align & Gravity.HORIZONTAL_GRAVITY_MASK;
				int vg = lp.align & Gravity.VERTICAL_GRAVITY_MASK;
				x = p.x - (hg == Gravity.RIGHT ? w : hg == Gravity.CENTER_HORIZONTAL ? w / 2 : 0);
				y = p.y - (vg == Gravity.BOTTOM ? h : vg == Gravity.CENTER_VERTICAL ? h / 2 : 0);
			}
			child.layout(x, y, x + w, y + h);
		}
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof LayoutParams;
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, null, 0);
	}

	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return new LayoutParams(p.width, p.height, null, 0);
	}

	@Override
	public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
		ViewGroup.LayoutParams p = new ViewGroup.LayoutParams(getContext(), attrs);
		return new LayoutParams(p.width, p.height, null, 0);
	}

	public static class LayoutParams extends ViewGroup.LayoutParams {
		public static final int BOTTOM_CENTER = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

		public GeoPoint point;
		public int align;

		public LayoutParams(int width, int height, GeoPoint point, int align) {
			super(width, height);
			this.point = point;
			this.align = align;
		}
	}
}
