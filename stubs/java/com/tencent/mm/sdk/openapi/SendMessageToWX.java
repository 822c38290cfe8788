/* Stand-in for the old WeChat SDK (an app on the device, not rebuilt): sharing a message to a chat
 * (scene 0) or to moments (scene 1). */
package com.tencent.mm.sdk.openapi;

public class SendMessageToWX {
	static final int TYPE = 2;

	public static class Req extends BaseReq {
		public WXMediaMessage message;
		public int scene;

		@Override
		public int getType() {
			return TYPE;
		}

		@Override
		boolean checkArgs() {
			return message != null && message.mediaObject != null && message.mediaObject.checkArgs()
					&& (scene == 0 || scene == 1);
		}
	}

	public static class Resp extends BaseResp {
	}
}
