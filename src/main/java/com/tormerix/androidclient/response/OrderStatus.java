/*
 * Adds one order status string to the inherited status and message.
 */
package com.tormerix.androidclient.response;

public class OrderStatus extends DefaultResponse {
	public String orderStatus;
}
