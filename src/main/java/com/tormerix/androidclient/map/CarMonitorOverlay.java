/*
 * An overlay of monitored cars that keeps its own item list. carInfoList, set by addCarList, is
 * matched to mOverlays by index. On each add, items whose matching car has carType "3" are given
 * the ic_audi marker. addCarList should therefore be called before items are added.
 */
package com.tormerix.androidclient.map;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.ItemizedOverlay;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.OverlayItem;
import com.tormerix.androidclient.R;
import com.tormerix.androidclient.response.Carinfo;

import java.util.ArrayList;

/**
 * 车辆监控覆盖物
 * 
 */
public class CarMonitorOverlay extends ItemizedOverlay<OverlayItem> {
	private Context mContext;

	/**
	 * Index i in this list matches index i in carInfoList.
	 */
	private ArrayList<OverlayItem> mOverlays = new ArrayList<OverlayItem>();
	private Drawable audiDrawable;
	public ArrayList<Carinfo> carInfoList;
	int onTopIndex;

	public CarMonitorOverlay(Drawable defaultMarker, Context context) {
		super(boundCenterBottom(defaultMarker));
		mContext = context;

		audiDrawable = mContext.getResources().getDrawable(R.drawable.ic_audi);
	}
	
	public void addCarList(ArrayList<Carinfo> carlist){
		carInfoList = carlist;
	}

	public void addOverlay(OverlayItem overlay) {
		mOverlays.add(overlay);
		populate();
		// Each add checks every item again. If carInfoList is null or shorter than mOverlays, the
		// exception ends the loop silently and later items keep the default marker. For example,
		// with two cars and three items, items 0 and 1 are checked and item 2 stays default.
		try {
			// 车型为 "3" 的车辆使用奥迪图标
			for (int i = 0; i < mOverlays.size(); i++) {
				OverlayItem item = mOverlays.get(i);
				if ("3".equals(carInfoList.get(i).carType)) {
					item.setMarker(boundCenterBottom(audiDrawable));
				}
			}
		} catch (Exception e) {
		}

	}

	@Override
	protected OverlayItem createItem(int i) {
		return mOverlays.get(i);
	}

	@Override
	public int size() {
		return mOverlays.size();
	}

	public void clearOverlay() {
		mOverlays.clear();
		populate();
	}

	@Override
	protected boolean onTap(int index) {
		// Item taps are reported as handled, with no action.
		return true;
	}

	@Override
	public boolean onTap(GeoPoint arg0, MapView arg1) {
		return super.onTap(arg0, arg1);
	}
}
