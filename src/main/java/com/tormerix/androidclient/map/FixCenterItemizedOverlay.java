/*
 * An overlay that draws a bitmap at the map's current centre on every draw and passes that centre
 * to ShowMyLocationActivity through centerCoordinateCallBack. The activity therefore receives the
 * centre each time the map redraws. The overlay has no items of its own, only the empty list
 * populated by the base constructor. Map taps are converted to pixels and then reported as not
 * handled.
 */
package com.tormerix.androidclient.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MKSearch;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.Projection;
import com.tormerix.androidclient.Constants;
import com.tormerix.androidclient.R;
import com.tormerix.androidclient.ZhaocheApplication;
import com.tormerix.androidclient.activity.ShowMyLocationActivity;
import com.evtaza.tools.system.LogUtil;

public class FixCenterItemizedOverlay extends BaseItemizedOverlay implements Constants{
	private GeoPoint center;
	private Point screenCoords;
	private String strAdd;
	// 将此图片绘制在地图中心位置
	Bitmap bubbleIcon;
	private ZhaocheApplication app;
	private ShowMyLocationActivity smla;
	public FixCenterItemizedOverlay(Context context,
			ShowMyLocationActivity smla) {
		super(context);
		this.smla = smla;
		bubbleIcon = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.ic_transparent);
		this.mMKSearch = mMKSearch;
	}

	private MKSearch mMKSearch;

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		// 获取地图中心点
		center = mapView.getMapCenter();
		// 创建一个新的Point实例.
		screenCoords = new Point();
		// 经纬度转换为屏幕像素点
		mapView.getProjection().toPixels(center, screenCoords); // 将GeoPoint对象,转换为当前屏幕的坐标点
		// 绘制图片，底部中心对准地图中心
		canvas.drawBitmap(bubbleIcon, screenCoords.x
				- bubbleIcon.getWidth() / 2, screenCoords.y
				- bubbleIcon.getHeight(), null);
		// Because this call is inside draw, the activity is notified on every redraw, not once per
		// gesture.
		smla.centerCoordinateCallBack(center);
		app  = ZhaocheApplication.getInstance();
	}

	@Override
	protected boolean onTap(int i) {
		LogUtil.e("onTap 1");
		// An item tap is handled with only a log entry.
		return true;
	}

	// 处理点击事件
	@Override
	public boolean onTap(GeoPoint tapPoint, MapView mapView) {
		Point tapCoords = new Point();
		// 经纬度转换为屏幕像素点
		Projection projection = mapView.getProjection();
		projection.toPixels(tapPoint, tapCoords); // 把经纬度对象转换成本地坐标
		// Returning false reports the tap as not handled, so the map and other overlays can still
		// respond to it.
		return false;
	}
}
