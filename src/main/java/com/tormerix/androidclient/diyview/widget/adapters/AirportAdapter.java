/*
 * Feeds a sectioned city list with two sections. Section 0 is a single row showing the stored
 * current city name, and section 1 has one row per CityDataItem in the list passed in. Item rows
 * carry their CityDataItem as the view tag. Header rows show fixed titles and take no clicks or
 * focus themselves.
 */
package com.tormerix.androidclient.diyview.widget.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormerix.androidclient.Constants;
import com.tormerix.androidclient.ZhaocheApplication;
import com.tormerix.androidclient.R;
import com.tormerix.androidclient.beans.CityDataItem;
import com.tormerix.androidclient.util.Util;

import java.util.List;

/**
 * 城市选择adapter：当前城市与可下单城市两个分组
 */

public class AirportAdapter extends SectionedBaseAdapter implements Constants {

	private List<CityDataItem> itemCityData;
	private CityDataItem myItemCityData;

	/**
	 * Leaves itemCityData null, so counting rows in section 1 and drawing either section need the
	 * constructor that takes the list.
	 */
	public AirportAdapter() {
		super();
	}

	public AirportAdapter(List<CityDataItem> itemCityData) {
		super();
		this.itemCityData = itemCityData;
		this.myItemCityData = Util.getMyCityData(itemCityData);
	}

	/**
	 * Returns 0 for every position; the city for a row is kept in its view tag, which getItemView
	 * sets.
	 */
	public Object getItem(int section, int position) {
		return 0;
	}
	
	public long getItemId(int section, int position) {
		return section;
	}

	public int getSectionCount() {
		return 2;
	}

	public int getCountForSection(int section) {
		int row;
		switch (section) {
		case 0:
			row = 1; // 行数
			break;
		case 1:
			// An empty list gives section 1 no rows, while section 0 still reports its single row.
			row = itemCityData.size(); // 行数
			break;
		default:
			row = 0;
			break;
		}
		return row;
	}

	public View getItemView(int section, int position, View convertView,
			ViewGroup parent) {
		LinearLayout layout = null;
		// Both sections inflate list_item, so a recycled view from one section can serve the
		// other; sections 0 and 1 reset text and tag below.
		if (convertView == null) {
			LayoutInflater inflator = (LayoutInflater) parent.getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			layout = (LinearLayout) inflator.inflate(R.layout.list_item, null);
		} else {
			layout = (LinearLayout) convertView;
		}
		switch (section) {
		case 0:
			TextView current = (TextView) layout.findViewById(R.id.textItem);
			current.setText(ZhaocheApplication.getShareDB().getString("myCityName",
					"暂未获取"));
			// Tags the row with the city whose id equals the stored myCityCode, or 131 when none
			// is stored; with several matches the last one wins, with none the tag is null.
			layout.setTag(null);
			for (int i = 0; i < itemCityData.size(); i++) {
				if (itemCityData.get(i).get_id() == ZhaocheApplication.getShareDB()
						.getInt("myCityCode", 131)) {
					layout.setTag(itemCityData.get(i));
				}
			}
			break;
		case 1:
			TextView current2 = (TextView) layout.findViewById(R.id.textItem);
			current2.setText(itemCityData.get(position).getCityName());
			// Position is used directly as the list index, so position 3 shows and tags the fourth
			// city.
			layout.setTag(itemCityData.get(position));
			break;
		default:
			break;
		}
		return layout;
	}

	public View getSectionHeaderView(int section, View convertView,
			ViewGroup parent) {
		LinearLayout layout = null;
		if (convertView == null) {
			LayoutInflater inflator = (LayoutInflater) parent.getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			layout = (LinearLayout) inflator.inflate(R.layout.header_item, null);
		} else {
			layout = (LinearLayout) convertView;
		}
		switch (section) {
		case 0:
			TextView current = (TextView) layout.findViewById(R.id.textItem);
			// Headers are made non-focusable and non-clickable so they are not selectable
			// themselves.
			current.setFocusable(false);
			current.setClickable(false);
			layout.setFocusable(false);
			layout.setClickable(false);
			current.setText("当前城市 ");
			break;
		case 1:
			TextView current2 = (TextView) layout.findViewById(R.id.textItem);
			current2.setFocusable(false);
			current2.setClickable(false);
			layout.setFocusable(false);
			layout.setClickable(false);
			current2.setText("请选择您需要下单的城市");
			break;
		default:
			break;
		}
		return layout;
	}

}
