/*
 * Common status code and message fields that the other response classes inherit by extending this
 * class.
 */
package com.tormerix.androidclient.response;

public class BaseResponse {
    public int status;
    public String message;
}
