/* Stand-in for the Weibo SDK, old 2.x API (a sign-in service, not rebuilt): a sign-in page error. The
 * stand-in's sign-in never fails this way; the type is here for WeiboAuthListener. */
package com.weibo.sdk.android;

public class WeiboDialogError extends Throwable {
	private static final long serialVersionUID = 1L;

	public WeiboDialogError(String message) {
		super(message);
	}
}
