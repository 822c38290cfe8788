/*
 * Public fields for a place's name, address, phone and memo, plus longitude and latitude as
 * doubles.
 */
package com.tormerix.androidclient.beans;

public class HouseDetail {
	
	public String address;
	public String memo;
	public String name;
	public String tel;
	public double lon;
	public double lat;

}
