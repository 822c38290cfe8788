/* Stand-in for the Weibo SDK, old 2.x API (a social server, not rebuilt): user requests. */
package com.weibo.sdk.android.api;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;

import org.json.JSONException;

public class UsersAPI extends WeiboAPI {
	public UsersAPI(Oauth2AccessToken accessToken) {
		super(accessToken);
	}

	/** One user's profile: {"id", "idstr", "screen_name", "name", "followers_count"}. */
	public void show(final long uid, RequestListener listener) {
		request(listener, new Answer() {
			public String answer(String me) throws WeiboException, JSONException {
				return user(String.valueOf(uid)).toString();
			}
		});
	}
}
