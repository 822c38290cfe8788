/*
 * Response that adds accessToken, sign and data strings to DefaultResponse's fields.
 */
package com.tormerix.androidclient.activity;

import com.tormerix.androidclient.response.DefaultResponse;

public class ZhiFuOrderInfoResponse  extends DefaultResponse{
	public String accessToken;
	public String sign;
	public String data;

}
