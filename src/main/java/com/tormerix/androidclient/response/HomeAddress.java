/*
 * Serializable record of one saved home address: an id, the address text and its latitude and
 * longitude, without the shared status fields.
 */
package com.tormerix.androidclient.response;

import java.io.Serializable;

public class HomeAddress implements Serializable{

    private static final long serialVersionUID = -7452999926969377830L;
    public String homeAddressId;
    public String homeAddress;   
    public double latitude;
    public double longitude;
}
