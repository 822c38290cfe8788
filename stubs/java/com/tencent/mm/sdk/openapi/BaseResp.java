/* Stand-in for the old WeChat SDK (an app on the device, not rebuilt): WeChat's answer to a request. */
package com.tencent.mm.sdk.openapi;

public abstract class BaseResp {
	/** 0: done; other values: WeChat's error. */
	public int errCode;
	public String transaction;
}
