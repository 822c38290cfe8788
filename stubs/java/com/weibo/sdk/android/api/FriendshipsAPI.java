/* Stand-in for the Weibo SDK, old 2.x API (a social server, not rebuilt): follower lists. The cursor is
 * an offset into the user's followers (in the order they were added); a page holds at most count. */
package com.weibo.sdk.android.api;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class FriendshipsAPI extends WeiboAPI {
	public FriendshipsAPI(Oauth2AccessToken accessToken) {
		super(accessToken);
	}

	/** {"users":[user...], "next_cursor", "previous_cursor", "total_number"}; next_cursor 0: last page. */
	public void followers(final long uid, final int count, final int cursor, boolean trimStatus,
			RequestListener listener) {
		request(listener, new Answer() {
			public String answer(String me) throws WeiboException, JSONException {
				List<String> all = followersOf(String.valueOf(uid));
				int from = Math.max(0, Math.min(cursor, all.size()));
				int to = Math.min(from + Math.max(count, 0), all.size());
				JSONArray users = new JSONArray();
				for (String f : all.subList(from, to)) {
					users.put(user(f));
				}
				return new JSONObject().put("users", users)
						.put("next_cursor", to < all.size() ? to : 0)
						.put("previous_cursor", Math.max(0, from - count))
						.put("total_number", all.size()).toString();
			}
		});
	}
}
