/*
 * Callback that receives an asynchronous address lookup's outcome: the raw result, the address
 * text, a coordinate and a place list.
 */
package com.tormerix.androidclient.callback;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MKAddrInfo;
import com.baidu.mapapi.MKPoiInfo;

import java.util.ArrayList;

public interface PositionStrUpdateCallBack {
	
	/**
	 * 由于是异步请求结果，回调一个结果，此结果不一定有效用的
	 * result执行回调的结果， 若为null则非法，不为null时,只能获取result的poiList易用
	 * strAddress地址
	 * geoPoint坐标
	 * poiList地点信息
	 */
	public void callback(MKAddrInfo result, String strAddress, GeoPoint geoPoint, ArrayList<MKPoiInfo> poiList);

}
