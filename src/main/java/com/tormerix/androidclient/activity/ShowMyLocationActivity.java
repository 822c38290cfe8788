package com.tormerix.androidclient.activity;

import android.view.View;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapView;
import com.tormerix.androidclient.R;
import com.tormerix.androidclient.ZhaocheApplication;
import com.tormerix.androidclient.net.TaskInfo;

/**
 * 主界面：地图上显示我的位置、附近车辆和上车地点
 */
public class ShowMyLocationActivity extends BaseMapActivity {
	public static MapView mMapView;
	/** 点击车辆时显示的气泡 **/
	public static View mPopView;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_show_my_location);
	}

	@Override
	protected void findViewById() {
		mMapView = (MapView) findViewById(R.id.bmapView);
		mPopView = getLayoutInflater().inflate(R.layout.pop_about_car, null);
		mMapView.addView(mPopView, new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT,
				MapView.LayoutParams.WRAP_CONTENT, null, MapView.LayoutParams.BOTTOM_CENTER));
		mPopView.setVisibility(View.GONE);
	}

	@Override
	protected void setListener() {
	}

	@Override
	protected void processLogic() {
	}

	@Override
	protected void onClickEvent(View paramView) {
	}

	@Override
	protected void saveActivity() {
		ZhaocheApplication.addActivity(this);
	}

	/** 地图中心点即上车地点 **/
	public void centerCoordinateCallBack(GeoPoint point) {
		ZhaocheApplication.getInstance().userLocatin.upCarGeoPoint = point;
	}

	@Override
	public void onRequest(int requestId, TaskInfo taskInfo, Object result) {
	}
}
