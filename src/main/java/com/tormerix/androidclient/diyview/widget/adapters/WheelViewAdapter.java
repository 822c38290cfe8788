package com.tormerix.androidclient.diyview.widget.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Supplies item views for the wheel. getItem may receive a recycled cachedView to reuse, and
 * observers registered here are notified when the data set changes.
 */
public interface WheelViewAdapter {
	/**
	 * 返回在螺旋轮中可显示的数目
	 * 
	 * @return item的总数
	 */
	public int getItemsCount();

	/**
	 * 用来获得view的view对象
	 * 
	 * @param index
	 *            数据项的index
	 * @param cachedView
	 *            转化view，或是 null
	 * @param parent
	 *            view项的父view
	 * @return 返回相应index的view对象
	 */
	public View getItem(int index, View cachedView, ViewGroup parent);

	/**
	 * 返回空的dataset上用来显示的view，null表示使用默认空的view
	 * 
	 * @param cachedView
	 *            转化view，或是 null
	 * @param parent
	 *            view项的父view
	 * @return Emtpy item view，或者 null，默认 null
	 */
	public View getEmptyItem(View cachedView, ViewGroup parent);

	/**
	 * 注册一个显示dataset改变的时候通知的观察者
	 * 
	 * @param observer
	 *            观察者
	 */
	public void registerDataSetObserver(DataSetObserver observer);

	/**
	 * 取消注册一个显示dataset改变的时候通知的观察者
	 * 
	 * @param observer
	 *            观察者
	 */
	public void unregisterDataSetObserver(DataSetObserver observer);
}
