/* Stand-in for the Weibo SDK, old 2.x API (a social server, not rebuilt): account requests. */
package com.weibo.sdk.android.api;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.net.RequestListener;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountAPI extends WeiboAPI {
	public AccountAPI(Oauth2AccessToken accessToken) {
		super(accessToken);
	}

	/** The signed-in user's id: {"uid":"..."}. */
	public void getUid(RequestListener listener) {
		request(listener, new Answer() {
			public String answer(String uid) throws JSONException {
				return new JSONObject().put("uid", uid).toString();
			}
		});
	}
}
