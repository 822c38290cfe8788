/* Stand-in for the old WeChat SDK (an app on the device, not rebuilt): text content of a message. */
package com.tencent.mm.sdk.openapi;

public class WXTextObject implements WXMediaMessage.IMediaObject {
	public String text;

	public boolean checkArgs() {
		return text != null && text.length() > 0;
	}
}
