/* Stand-in for the Weibo SDK, old 2.x API (a sign-in service, not rebuilt): the sign-in result. */
package com.weibo.sdk.android;

import android.os.Bundle;

public interface WeiboAuthListener {
	/** values: "access_token", "expires_in" (seconds, as text), "uid". */
	void onComplete(Bundle values);

	void onError(WeiboDialogError e);

	void onCancel();

	void onWeiboException(WeiboException e);
}
