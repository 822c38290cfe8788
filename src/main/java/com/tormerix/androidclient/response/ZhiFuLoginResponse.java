/*
 * Login result holding auth sign, integer balance, phone number and user key.
 */
package com.tormerix.androidclient.response;

public class ZhiFuLoginResponse extends DefaultResponse {
	public String authSign;
	public int balance;
	public String phoneNumber;
	public String userKeyId;
}
