/*
 * Order detail response giving the order status plus an ordered list of string key/value pairs in
 * an ArrayList.
 */
package com.tormerix.androidclient.response;

import java.util.ArrayList;

public class KeyValueArrayOrderDetail extends BaseResponse{
    public static class KeyValuePair{
        public String k;
        public String v;
    }
    public String orderStatus;
    
    public ArrayList<KeyValuePair> orderDetail;
}
