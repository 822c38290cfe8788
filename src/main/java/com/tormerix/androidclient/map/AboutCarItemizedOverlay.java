/*
 * A map overlay with one marker per car from a QueryAboutCarList, stored in the inherited
 * mGeoList. In draw, each item's title is painted in blue beside its point before the markers are
 * drawn. A tap on the map focuses the first car and moves the popup of ShowMyLocationActivity over
 * that car. createItem records the last item it returned in mOItem, which the tap handler reads
 * for its log and toast.
 */
package com.tormerix.androidclient.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Toast;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.OverlayItem;
import com.baidu.mapapi.Projection;
import com.tormerix.androidclient.activity.ShowMyLocationActivity;
import com.tormerix.androidclient.response.QueryAboutCarList;
import com.evtaza.tools.system.LogUtil;

/**
 * 显示所有附近车辆信息的覆盖物
 */
public class AboutCarItemizedOverlay extends BaseItemizedOverlay {
	private Drawable marker;

	public AboutCarItemizedOverlay(Drawable marker, Context context,
			QueryAboutCarList response) {
		super(context, marker);
		this.marker = marker;
		this.mContext = context;
		for (int i = 0; i < response.carList.size(); i++) {
			// Degrees are scaled by 1E6 into integer microdegrees, with y as latitude and x as
			// longitude; for example, y = 39.915 gives 39915000, and the cast truncates toward
			// zero.
			GeoPoint gp = new GeoPoint((int) (response.carList.get(i).y * 1E6),
					(int) (response.carList.get(i).x * 1E6));
			// Every car gets the same title and snippet, so each drawn label shows the same text.
			mGeoList.add(new OverlayItem(gp, "321", "123"));
		}
		// populate makes the overlay read size() and createItem() for the items just added; until
		// it runs, none of them are shown.
		populate();
	}

	/**
	 * 更新地图数据
	 */
	public void updateOverlay() {
		populate();
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		Projection projection = mapView.getProjection();
		// Text is drawn before super.draw, so the markers paint over it; each label starts 10 px
		// right of and 15 px above its projected point.
		for (int index = size() - 1; index >= 0; index--) { // 遍历mGeoList
			OverlayItem overLayItem = getItem(index); // 得到给定索引的item
			String title = overLayItem.getTitle();
			// 把经纬度变为本地坐标
			Point point = projection.toPixels(overLayItem.getPoint(), null);
			Paint paintText = new Paint();
			paintText.setColor(Color.BLUE);
			paintText.setTextSize(15);
			canvas.drawText(title, point.x + 10, point.y - 15, paintText); // 绘制文本
		}
		super.draw(canvas, mapView, shadow);
		boundCenterBottom(marker);
	}

	private OverlayItem mOItem;

	@Override
	protected OverlayItem createItem(int i) {
		mOItem = mGeoList.get(i);
		return mOItem;
	}

	@Override
	public int size() {
		return mGeoList.size();
	}

	@Override
	protected boolean onTap(int i) {
		// An item tap only focuses the item and shows its index in a toast.
		setFocus(mGeoList.get(i));
		Toast.makeText(mContext, "测试点击" + i, Toast.LENGTH_SHORT).show();
		LogUtil.e("测试点击" + i);
		return true;
	}

	@Override
	public boolean onTap(GeoPoint tapPoint, MapView mapView) {
		// Whatever was tapped, the first car gets focus and the popup is anchored at its point; with
		// no car there is nothing to show.
		if (mGeoList.isEmpty()) {
			return super.onTap(tapPoint, mapView);
		}
		setFocus(mGeoList.get(0));
		LogUtil.e("测试点击" + mOItem.getPoint().getLatitudeE6());
		// 显示车辆信息
		GeoPoint pt = mGeoList.get(0).getPoint();
		// The popup is reached through static fields of ShowMyLocationActivity, so that activity
		// must have set mMapView and mPopView before any map tap.
		ShowMyLocationActivity.mMapView.updateViewLayout(ShowMyLocationActivity.mPopView,
				new MapView.LayoutParams(
						MapView.LayoutParams.WRAP_CONTENT,
						MapView.LayoutParams.WRAP_CONTENT, pt,
						MapView.LayoutParams.BOTTOM_CENTER));
		ShowMyLocationActivity.mPopView.setVisibility(View.VISIBLE);
		Toast.makeText(mContext, mOItem.getPoint().getLatitudeE6()+"",
				Toast.LENGTH_SHORT).show();
		return super.onTap(tapPoint, mapView);
	}
}
