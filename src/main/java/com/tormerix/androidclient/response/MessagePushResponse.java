/*
 * Title and content of a pushed message, without status or message fields.
 */
package com.tormerix.androidclient.response;

public class MessagePushResponse {
	public String title;
	public String content;
}
