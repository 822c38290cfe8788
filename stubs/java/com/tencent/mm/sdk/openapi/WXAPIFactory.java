/* Stand-in for the old WeChat SDK (an app on the device, not rebuilt): WeChat is installed and takes
 * every complete request; nothing is really shared.
 * Settings (tests, tries): getSentRequests() lists the requests WeChat accepted (SendMessageToWX.Req:
 * message.mediaObject, message.description, scene, transaction), getRegisteredAppIds() the ids passed
 * to registerApp, clear() forgets both. The installed WeChat's API level is 0x21020001, the first with
 * moments.
 * WeChat answers the app through an intent (to the app's WXEntryActivity); handleIntent reads such an
 * answer from the int extra EXTRA_ERR_CODE and the String extra EXTRA_TRANSACTION and hands a
 * SendMessageToWX.Resp to onResp. */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class WXAPIFactory {
	public static final String EXTRA_ERR_CODE = "wx_resp_err_code";
	public static final String EXTRA_TRANSACTION = "wx_resp_transaction";

	private static final List<BaseReq> sSent = new ArrayList<BaseReq>();
	private static final List<String> sRegistered = new ArrayList<String>();
	private static final int API_LEVEL = 0x21020001;

	public static IWXAPI createWXAPI(Context context, String appId) {
		return createWXAPI(context, appId, true);
	}

	/**
	 * checkSignature is ignored in this stub; in the WeChat SDK it makes the API check the
	 * installed WeChat's signature before handing it anything.
	 */
	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			public boolean registerApp(String id) {
				synchronized (WXAPIFactory.class) {
					sRegistered.add(id);
				}
				return true;
			}

			public int getWXAppSupportAPI() {
				return API_LEVEL;
			}

			public boolean sendReq(BaseReq req) {
				if (req == null || !req.checkArgs()) {
					return false;
				}
				synchronized (WXAPIFactory.class) {
					sSent.add(req);
				}
				return true;
			}

			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent == null || handler == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
					return false;
				}
				BaseResp resp = new SendMessageToWX.Resp();
				resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, 0);
				resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
				handler.onResp(resp);
				return true;
			}
		};
	}

	public static synchronized List<BaseReq> getSentRequests() {
		return new ArrayList<BaseReq>(sSent);
	}

	public static synchronized List<String> getRegisteredAppIds() {
		return new ArrayList<String>(sRegistered);
	}

	public static synchronized void clear() {
		sSent.clear();
		sRegistered.clear();
	}
}
