/*
 * Response that carries one car's details together with a list of its positions.
 */
package com.tormerix.androidclient.bean;

import com.tormerix.androidclient.response.BaseResponse;

import java.util.ArrayList;

public class MonitorCarInfo extends BaseResponse{

	public CarInfo carInfo;
	public ArrayList<Position> positions;
	
}
