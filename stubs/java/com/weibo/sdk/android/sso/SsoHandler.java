/* Stand-in for the Weibo SDK, old 2.x API (a sign-in service, not rebuilt): sign-in. The device has no
 * Weibo client, so sign-in runs as the SDK's own sign-in page would: authorize() answers the listener
 * on the main looper, for the user named by Weibo.setSignedInUser (onComplete with a fresh token from
 * the stand-in server, valid 30 days) or onCancel() when none is named. No activity is started for a
 * result, so authorizeCallBack has nothing to finish. */
package com.weibo.sdk.android.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.api.WeiboAPI;

public class SsoHandler {
	private static final long EXPIRES_IN_SECONDS = 30L * 24 * 3600;

	public SsoHandler(Activity activity, Weibo weibo) {
	}

	public void authorize(final WeiboAuthListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				String uid = Weibo.getSignedInUser();
				if (uid == null) {
					listener.onCancel();
					return;
				}
				Bundle values = new Bundle();
				values.putString("access_token", WeiboAPI.issueToken(uid));
				values.putString("expires_in", String.valueOf(EXPIRES_IN_SECONDS));
				values.putString("uid", uid);
				listener.onComplete(values);
			}
		});
	}

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
