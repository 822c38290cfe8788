/*
 * No-op implementation of the Weibo SDK RequestListener, so callers override only the callbacks
 * they need and unhandled results are silently dropped.
 */
package com.tormerix.androidclient.weibo;

import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;

import java.io.IOException;

public class MyRequestListener implements RequestListener{

	@Override
	public void onComplete(String response) {
	}

	@Override
	public void onIOException(IOException e) {
	}

	@Override
	public void onError(WeiboException e) {
		
	}

}
