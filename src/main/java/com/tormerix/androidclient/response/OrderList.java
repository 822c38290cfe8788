/*
 * Paged order list response: an int haveMore value, the latest time, count and fee total as
 * strings, and the OrderInfo entries.
 */
package com.tormerix.androidclient.response;

import com.tormerix.androidclient.bean.OrderInfo;

import java.util.ArrayList;

public class OrderList extends BaseResponse{
    public int haveMore;
    public String latestTime;
    public String orderCount;
    public String feeTotal;
    public ArrayList<OrderInfo> orderList;   
}
