/*
 * Result of sending an order; loopTime is a boxed Integer, so it can be null.
 */
package com.tormerix.androidclient.response;

public class SendOrderResponse extends DefaultResponse {
	public int carNo;
	public String OrderNo;
	public Integer loopTime;
}
