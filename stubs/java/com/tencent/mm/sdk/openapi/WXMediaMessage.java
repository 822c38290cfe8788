/* Stand-in for the old WeChat SDK (an app on the device, not rebuilt): a message to share. */
package com.tencent.mm.sdk.openapi;

public class WXMediaMessage {
	/** The content of a message (WXTextObject). */
	public interface IMediaObject {
		boolean checkArgs();
	}

	public IMediaObject mediaObject;
	public String description;
}
