/* Stand-in for the Weibo SDK, old 2.x API (a social server, not rebuilt): an error answered by the server. */
package com.weibo.sdk.android;

public class WeiboException extends Exception {
	private static final long serialVersionUID = 1L;

	public WeiboException(String message) {
		super(message);
	}
}
