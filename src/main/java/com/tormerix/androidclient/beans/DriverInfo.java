/*
 * Plain holder of a driver's profile and car details, with every value, counts included, kept as a
 * public string.
 */
package com.tormerix.androidclient.beans;

public class DriverInfo {
	public String avatar;
	public String carColor;
	public String carLicense;
	public String carType;
	public String company;
	public String driverName;
	public String highEvaluation;
	public String orderCount;
	public String phoneNumber;
	public String title;
}
