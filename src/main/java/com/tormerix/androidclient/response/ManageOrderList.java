/*
 * Order management response grouping OrderInfo lists for orders with no response and orders under
 * way, plus a history count and cancelled and finished summaries.
 */
package com.tormerix.androidclient.response;

import com.tormerix.androidclient.bean.OrderInfo;

import java.util.ArrayList;

public class ManageOrderList extends BaseResponse{
    public static class AccountCanceled{
        public int cancelCount;
        /**
         * Amounts are held as strings that start as "0", so a newly built summary reads as zero
         * until assigned.
         */
        public String compensation =  "0";
        public String dispatchCompensation =  "0";
    }
    public static class AccountFinished{
        public int orderFinishedCount;
        /**
         * Same "0" string defaults as the cancelled summary.
         */
        public String consumption =  "0";
        public String dispatchConsumption ="0";
    }
    public ArrayList<OrderInfo> orderNoResponse;
    public String historyCount;//历史订单数
    public AccountCanceled orderCancel;
    public AccountFinished orderFinished;
     public ArrayList<OrderInfo> orderUnderway;
    
}
