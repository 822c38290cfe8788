/*
 * Holds the user's phone number and verify code, their current locations, and the get-on and
 * get-off points with address text.
 */
package com.tormerix.androidclient.bean;

import android.location.Location;

import com.baidu.mapapi.GeoPoint;

public class UserInfo {

	public String phoneNumber;
	public String verifyCode;
	public Location mlocation;//当前位置
	public GeoPoint upCarGeoPoint;//上车地点
	public GeoPoint downCarGeoPoint;//下车地点
	public String mStrLocation;//上车地点
	public String mimportStrLocation;//历史记录重点地点
	public Location nowLocation;//当前位置
}
