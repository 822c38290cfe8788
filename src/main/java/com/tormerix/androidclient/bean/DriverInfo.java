package com.tormerix.androidclient.bean;

/**
 * Values are plain strings, so orderCount and highEvaluation need parsing before any arithmetic.
 */
public class DriverInfo {

	public String title;
	public String phoneNumber;// 联系电话
	public String orderCount;// 已完成 2142次订单
	public String driverName;

	public String carType; // 	奔驰S600L中轴 3.0t 2014款 限量版
	public String company;
	public String carColor; // 	车身颜色：	黑色
	public String carLicense;
	public String highEvaluation;
	public String avatar;//头像
}
