/*
 * Serializable car details response adding license, phone, type, car type and x/y coordinates to
 * the inherited status and message.
 */
package com.tormerix.androidclient.response;

import java.io.Serializable;

public class Carinfo extends BaseResponse implements Serializable {

    private static final long serialVersionUID = 3121673370304776981L;
    public String license;
    public String phone;
    public String type;
    public String carType;
    public double x;
    public double y;
}
