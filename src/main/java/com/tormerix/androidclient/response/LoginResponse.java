/*
 * Login result with user key, auth sign, integer balance, service type, any unfinished order
 * number and a HouseDetail.
 */
package com.tormerix.androidclient.response;

import com.tormerix.androidclient.beans.HouseDetail;

public class LoginResponse extends DefaultResponse {
	public String userKeyId;
	public String authSign;
	public int balance;
	public String serviceType;
	public String pk;
	public String orderStatus;
	public String notFinishOrderNo;
	public HouseDetail detail;
	
}
