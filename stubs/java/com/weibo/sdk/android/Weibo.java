/* Stand-in for the Weibo SDK, old 2.x API (a sign-in service, not rebuilt): the app's Weibo entry.
 * Setting (tests, tries): static Weibo.setSignedInUser(String uid, String screenName) names the user who
 * completes sign-in (sso.SsoHandler.authorize); null (the default) means the user backs out, and the
 * sign-in reports onCancel(). The named user is added to the stand-in server (api.WeiboAPI). */
package com.weibo.sdk.android;

import com.weibo.sdk.android.api.WeiboAPI;

public class Weibo {
	/** Set by the app from util.Utility.isWifi; the stand-in does not read it. */
	public static boolean isWifi;

	private static Weibo sInstance;
	private static String sSignedInUid;

	private Weibo() {
	}

	public static synchronized Weibo getInstance(String appKey, String redirectUrl) {
		if (sInstance == null) {
			sInstance = new Weibo();
		}
		return sInstance;
	}

	/** The user who completes the next sign-ins; null: sign-in is cancelled. */
	public static synchronized void setSignedInUser(String uid, String screenName) {
		sSignedInUid = uid;
		if (uid != null) {
			WeiboAPI.addUser(uid, screenName);
		}
	}

	public static synchronized String getSignedInUser() {
		return sSignedInUid;
	}
}
