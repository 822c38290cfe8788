/* Stand-in for the Weibo SDK, old 2.x API (a social server, not rebuilt): the answer to an api request,
 * called on a background thread. */
package com.weibo.sdk.android.net;

import com.weibo.sdk.android.WeiboException;

import java.io.IOException;

public interface RequestListener {
	void onComplete(String response);

	void onIOException(IOException e);

	void onError(WeiboException e);
}
