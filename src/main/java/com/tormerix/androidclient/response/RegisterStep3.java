/*
 * Third registration step response, returning a user key id and an auth sign.
 */
package com.tormerix.androidclient.response;

public class RegisterStep3 extends BaseResponse {

    public String userKeyId;
    public String authSign;

}
