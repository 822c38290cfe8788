/*
 * Adds the inviter's name to the inherited status and message fields.
 */
package com.tormerix.androidclient.response;

public class CheckInviterResponse extends DefaultResponse {
	public String name;
}
