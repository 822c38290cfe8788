/*
 * Second registration step response, returning a verification code and its verifyCodeSign.
 */
package com.tormerix.androidclient.response;

public class RegisterStep2 extends BaseResponse {

    public String verifyCode;
    public String verifyCodeSign;

}
