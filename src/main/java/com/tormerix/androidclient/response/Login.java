/*
 * Login response with pk, user key id, auth sign, order status, any unfinished order number and an
 * integer balance.
 */
package com.tormerix.androidclient.response;

public class Login extends BaseResponse {

    public String pk;
    public String userKeyId;
    public String authSign;
    public String orderStatus;
    public String notFinishOrderNo;
    public int balance;

}
