package com.evtaza.tools.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedList;
import java.util.List;

public class CommonAdapter<T> extends AbstractAdapter<T>{
	// for caching created views
	private List<View>	mViewCache = new LinkedList<View>();

	public CommonAdapter(LayoutInflater inflater, ViewCreator<T> creator) {
		super(inflater, creator);
	}

	/**
	 * Builds a view only when none is recycled and keeps each new one in mViewCache; a recycled
	 * view is filled again with this position's item.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View res = null;
		if (convertView == null) {
			res = mCreator.createView(mInflater, position, mDataCache.get(position));
			mViewCache.add(res);
		} else {
			res = convertView;
			mCreator.updateView(res, position, mDataCache.get(position));
		}
		return res;
	}
}
