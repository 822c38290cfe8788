/*
 * Carries only a push type string and does not extend DefaultResponse.
 */
package com.tormerix.androidclient.response;

public class IgetuiResponse {

	public String pushType;
}
