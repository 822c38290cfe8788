/*
 * Push payload with an order number, message text and phone number, without status fields.
 */
package com.tormerix.androidclient.response;

public class PushResponse {
	public String orderNo;
	public String msg;
	public String phoneNumber;
}
