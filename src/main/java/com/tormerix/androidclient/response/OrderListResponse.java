/*
 * A page of Order items with booking and pending counts, the last book time and an integer
 * haveMore flag.
 */
package com.tormerix.androidclient.response;

import com.tormerix.androidclient.beans.Order;

import java.util.ArrayList;

public class OrderListResponse extends DefaultResponse {
	public ArrayList<Order> orderList;
	public int bookingNum;
	public int pendingNum;
	public String lastBookTime;
	public int haveMore;
}
