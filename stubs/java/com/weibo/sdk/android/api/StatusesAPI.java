/* Stand-in for the Weibo SDK, old 2.x API (a social server, not rebuilt): posting. A post is kept as
 * given (WeiboAPI.getPosts(): uid, text, image path, lat, lon); the image file is not read. */
package com.weibo.sdk.android.api;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;

import org.json.JSONException;
import org.json.JSONObject;

public class StatusesAPI extends WeiboAPI {
	public StatusesAPI(Oauth2AccessToken accessToken) {
		super(accessToken);
	}

	/** Posts text with an image; answers the new status {"id", "text", "user"}. */
	public void upload(final String content, final String file, final String lat, final String lon,
			RequestListener listener) {
		request(listener, new Answer() {
			public String answer(String uid) throws WeiboException, JSONException {
				JSONObject me = user(uid);
				int id = post(new Post(uid, content, file, lat, lon));
				return new JSONObject().put("id", id).put("text", content).put("user", me).toString();
			}
		});
	}
}
