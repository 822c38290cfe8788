/*
 * Shows a list of cities read from a raw XML resource, with the device's current city above it.
 * processLogic parses the XML into cityDataItems and copies each item into a map for the
 * SimpleAdapter. It then points the application's shared LocationClient at this screen, sets its
 * options and reads the cached location. A row click and a tap on tv_myCity both end in
 * PushTaskActivity with a CityDataItem. onPause stops whichever client the mLocClient field holds
 * at that moment.
 */
package com.tormerix.androidclient.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.umeng.analytics.MobclickAgent;
import com.tormerix.androidclient.R;
import com.tormerix.androidclient.ZhaocheApplication;
import com.tormerix.androidclient.beans.CityDataItem;
import com.tormerix.androidclient.util.CityItemXmlPullParser;
import com.evtaza.tools.system.ActivityUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists the cities parsed from the bundled city XML. Picking a row, or the located city, opens
 * PushTaskActivity with "isCitySendOrder" set to true.
 */
public class MoreCitySendOrderActivity extends BaseActivity {

	private TextView tv_title;
	private TextView tv_right_btm;
	private TextView tv_myCity;
	private ListView lv_city;
	/**
	 * Rows are added in the same order as cityDataItems, so adapter position n and cityDataItems
	 * index n always name the same city.
	 */
	private List<Map<String, Object>> itemCityData;
	private Map<String, Object> cityMap;
	private List<CityDataItem> cityDataItems;
	private InputStream inputStream;
	/**
	 * Read for tv_myCity and for the city-code match in onClickEvent; it starts as the
	 * application's cached value, and the fallback listener replaces it with each non-null result.
	 */
	private BDLocation bdLocation;
	/**
	 * Holds either the application's shared client or the private client created in processLogic's
	 * fallback.
	 */
	private LocationClient mLocClient;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_more_city_send_order);

	}

	@Override
	protected void findViewById() {
		tv_title = (TextView) findViewById(R.id.tv_title);

		tv_right_btm = (TextView) findViewById(R.id.tv_right_btm);
		tv_right_btm.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.ic_activity_top_btm_gb));
		// The right-hand header view is styled like the title but made unclickable.
		tv_right_btm.setClickable(false);
		tv_title.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.ic_activity_top_btm_gb));
		lv_city = (ListView) findViewById(R.id.lv_right);

		tv_myCity = (TextView) findViewById(R.id.tv_myCity);
	}

	@Override
	protected void setListener() {
		lv_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Intent i = new Intent();
				// position comes from the adapter and indexes cityDataItems directly, because the
				// adapter rows were built from that list in order.
				i.putExtra("cityData", cityDataItems
						.get(position));
				i.putExtra("isCitySendOrder", true);
				i.setClass(MoreCitySendOrderActivity.this,
						PushTaskActivity.class);
				ActivityUtils.switchTo(MoreCitySendOrderActivity.this, i);

			}
		});

	}

	@Override
	protected void processLogic() {
		tv_title.setText("异地约车");
		itemCityData = new ArrayList<Map<String, Object>>();
		inputStream = getResources().openRawResource(R.raw.citydata);
		cityDataItems = CityItemXmlPullParser.getFunctionItem(inputStream);
		for (int i = 0; i < cityDataItems.size(); i++) {

			// A fresh map per row is required; reusing one map would make every row point at the
			// last city.
			cityMap = new HashMap<String, Object>();
			cityMap.put("id", cityDataItems.get(i).get_id());
			cityMap.put("name", cityDataItems.get(i).getCityName());
			itemCityData.add(cityMap);

		}

		setCityAdapter();
		bdLocation = ZhaocheApplication.getMyBDLocation();
		mLocClient = ZhaocheApplication.getInstance().mLocationClient;
		// The options are written into the shared client held at this point; the fallback client
		// created below is started without calling setLocationOption.
		setLocationOption();
		mLocClient.start();
		mLocClient.requestLocation();
		// getCity() on a null cached location throws here. The fallback stops the shared client and
		// replaces the field with a new client whose listener keeps the result and fills tv_myCity
		// when it arrives. After that, onPause stops the new client.
		try {
			tv_myCity.setText(bdLocation.getCity());
		} catch (NullPointerException e) {
			// No cached location yet: ask a fresh client for the current city
			mLocClient.stop();
			mLocClient = new LocationClient(getApplicationContext());
			mLocClient.registerLocationListener(new BDLocationListener() {

				@Override
				public void onReceivePoi(BDLocation location) {

				}

				@Override
				public void onReceiveLocation(BDLocation location) {
					if (location != null) {
						bdLocation = location;
						tv_myCity.setText(location.getCity());
					}

				}
			});
			mLocClient.start();
			mLocClient.requestLocation();
			e.printStackTrace();
		}

	}

	@Override
	protected void saveActivity() {
		ArrayList<Activity> activityList = ZhaocheApplication.getInstance()
				.getActivity();
		activityList.add(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// The isStarted check avoids calling stop on a client that is already stopped.
		if (mLocClient != null && mLocClient.isStarted()) {
			mLocClient.stop();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	private void setLocationOption() {
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setAddrType("all");
		// The scan span value is 10000.
		option.setScanSpan(Integer.parseInt("10000"));
		option.disableCache(true);// 禁止启用缓存定位
		option.setPoiNumber(5); // 最多返回POI个数
		option.setPoiDistance(1000); // poi查询距离
		option.setPoiExtraInfo(true); // 是否需要POI的电话和地址等详细信息
		mLocClient.setLocOption(option);
	}

	/**
	 * Only the "name" key of each row is bound, to R.id.tv_name; "id" stays in the map but no view
	 * shows it.
	 */
	private void setCityAdapter() {
		SimpleAdapter simpleAdapter = new SimpleAdapter(
				MoreCitySendOrderActivity.this, itemCityData,
				R.layout.city_data_item, new String[] { "name" },
				new int[] { R.id.tv_name });
		lv_city.setAdapter(simpleAdapter);

	}

	@Override
	protected void onClickEvent(View view) {
		Intent intent = new Intent();
		switch (view.getId()) {
		case R.id.tv_back_btn:
			MoreCitySendOrderActivity.this.finish();
			break;
		// Compares the location's city code with each item's _id as a string; for example, code
		// "131" matches an item whose _id is 131. Each match sends its own launch, and any
		// exception, such as a null bdLocation or city code, finishes this screen instead.
		case R.id.tv_myCity:
			try {
				for (int i = 0; i < cityDataItems.size(); i++) {

					if (bdLocation.getCityCode().equals(
							String.valueOf(cityDataItems.get(i).get_id()))) {

						intent.putExtra("cityData", cityDataItems.get(i));

						intent.putExtra("isCitySendOrder", true);
						intent.setClass(MoreCitySendOrderActivity.this,
								PushTaskActivity.class);

						ActivityUtils.switchTo(MoreCitySendOrderActivity.this,
								intent);

					}

				}
			} catch (Exception e) {
				MoreCitySendOrderActivity.this.finish();
			}

			break;
		}

	}
}
