/*
 * A car count plus a list of CarinfoResponse; the list starts empty rather than null, and both are
 * Serializable.
 */
package com.tormerix.androidclient.response;

import java.io.Serializable;
import java.util.ArrayList;

public class QueryAboutCarList extends DefaultResponse implements Serializable {
	private static final long serialVersionUID = 8675837129584650472L;
	public int carCount;
	public ArrayList<CarinfoResponse> carList = new ArrayList<CarinfoResponse>();

}
