/*
 * Wraps an array of BDpoiResponse place records in one response object.
 */
package com.tormerix.androidclient.response;

public class BDpoisResponse {
    public BDpoiResponse []  p;
}
