/*
 * An itemized overlay whose items are held in mGeoList and served to the SDK through size and
 * createItem. addOverlay and clearOverlay change the list and then call populate, so the overlay
 * reads the items again. Map taps are reported as not handled.
 */
package com.tormerix.androidclient.map;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.ItemizedOverlay;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.OverlayItem;
import com.tormerix.androidclient.R;

import java.util.ArrayList;

public class BaseItemizedOverlay extends ItemizedOverlay<OverlayItem> {
	protected ArrayList<OverlayItem> mGeoList = new ArrayList<OverlayItem>();
	protected Context mContext;

	/**
	 * ItemizedOverlay<OverlayItem>支持在一个Overlay上显示多个Icon
	 * 默认图标为 ic_btn_login，经 boundCenterBottom 处理后以图片底部中心对准坐标点
	 * 
	 * @param context
	 */
	public BaseItemizedOverlay(Context context) {
		// This constructor uses ic_btn_login, anchored at its bottom centre, and populates at
		// once, so an empty overlay is ready to draw. The two-argument form leaves populate to the
		// subclass, as AboutCarItemizedOverlay does after filling its list.
		super(boundCenterBottom(context.getResources().getDrawable(
				R.drawable.ic_btn_login)));
		this.mContext = context;
		populate();
	}

	public BaseItemizedOverlay(Context context, Drawable defaultMarker) {
		super(boundCenterBottom(defaultMarker));
		this.mContext = context;
	}

	public void addOverlay(OverlayItem overlay) {
		mGeoList.add(overlay);
		this.populate();
	}

	public void clearOverlay() {
		mGeoList.clear();
		this.populate();
	}

	@Override
	protected OverlayItem createItem(int i) {
		return mGeoList.get(i);
	}

	@Override
	public int size() {
		return mGeoList.size();
	}

	@Override
	protected boolean onTap(int arg0) {
		return super.onTap(arg0);
	}

	/**
	 * 不处理地图点击
	 * @see com.baidu.mapapi.ItemizedOverlay#onTap(com.baidu.mapapi.GeoPoint, com.baidu.mapapi.MapView)
	 */
	@Override
	public boolean onTap(GeoPoint p, MapView mapView) {
		return false;
	}
}
