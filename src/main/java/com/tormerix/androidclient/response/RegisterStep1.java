/*
 * First registration step response, returning a verification code with the inherited status.
 */
package com.tormerix.androidclient.response;

public class RegisterStep1 extends BaseResponse {

    public String verifyCode;

}
