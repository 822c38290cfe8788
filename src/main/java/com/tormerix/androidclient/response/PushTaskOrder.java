/*
 * Pushed task response giving an order number, car number and a loop time that may be null.
 */
package com.tormerix.androidclient.response;

public class PushTaskOrder extends BaseResponse{
    public String OrderNo;
    public int carNo;
    public Integer loopTime; 
}
