/*
 * Holds one car's licence, types, phone and x/y position; Serializable, like the QueryAboutCarList
 * that holds it.
 */
package com.tormerix.androidclient.response;

import java.io.Serializable;

public class CarinfoResponse extends DefaultResponse implements Serializable {
	private static final long serialVersionUID = -3663185135672855096L;
	public String license;
	public String type;
	public String carType;
	public String phone;
	public double x;
	public double y;
}
