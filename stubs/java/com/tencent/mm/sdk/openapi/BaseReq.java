/* Stand-in for the old WeChat SDK (an app on the device, not rebuilt): a request to WeChat. */
package com.tencent.mm.sdk.openapi;

public abstract class BaseReq {
	public String transaction;

	public abstract int getType();

	/** The request is complete enough to send. */
	abstract boolean checkArgs();
}
