/* Stand-in for the old WeChat SDK (an app on the device, not rebuilt): receives what WeChat sends back. */
package com.tencent.mm.sdk.openapi;

public interface IWXAPIEventHandler {
	void onReq(BaseReq req);

	void onResp(BaseResp resp);
}
