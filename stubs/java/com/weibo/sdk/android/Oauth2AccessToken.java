/* Stand-in for the Weibo SDK, old 2.x API (a sign-in service, not rebuilt): an access token and the
 * moment (ms since 1970) it expires. The no-arg constructor and setters serve a token store
 * (weibo.AccessTokenKeeper). */
package com.weibo.sdk.android;

import android.text.TextUtils;

public class Oauth2AccessToken {
	private String mToken = "";
	private long mExpiresTime;

	public Oauth2AccessToken() {
	}

	/** expiresIn: seconds from now, as text (from the sign-in Bundle). */
	public Oauth2AccessToken(String token, String expiresIn) {
		mToken = token;
		try {
			mExpiresTime = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
		} catch (NumberFormatException e) {
			mExpiresTime = 0;
		}
	}

	public String getToken() {
		return mToken;
	}

	public void setToken(String token) {
		mToken = token;
	}

	public long getExpiresTime() {
		return mExpiresTime;
	}

	public void setExpiresTime(long expiresTime) {
		mExpiresTime = expiresTime;
	}

	/** A token is set and has not expired. */
	public boolean isSessionValid() {
		return !TextUtils.isEmpty(mToken) && System.currentTimeMillis() < mExpiresTime;
	}
}
