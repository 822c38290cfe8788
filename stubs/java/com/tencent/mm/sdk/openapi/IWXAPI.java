/* Stand-in for the old WeChat SDK (an app on the device, not rebuilt): the app's line to WeChat
 * (WXAPIFactory.createWXAPI). */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public interface IWXAPI {
	boolean registerApp(String appId);

	/** The installed WeChat's API level; 0 when WeChat is not installed. */
	int getWXAppSupportAPI();

	/** Hands the request to WeChat; false when it is incomplete or WeChat is not installed. */
	boolean sendReq(BaseReq req);

	/** Delivers WeChat's answer carried by intent to handler; false when intent carries none. */
	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
