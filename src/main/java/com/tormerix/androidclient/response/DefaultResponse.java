/*
 * Base response with a numeric status and a message string, extended by other response classes.
 */
package com.tormerix.androidclient.response;

public class DefaultResponse {
	public int status;
	public String message;
}
