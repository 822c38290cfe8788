/*
 * Adds url, result and msg strings on top of the inherited status and message.
 */
package com.tormerix.androidclient.response;

public class RecFileResponse extends DefaultResponse {
	public String url;
	public String result;
	public String msg;
}
