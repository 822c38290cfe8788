/*
 * When a broadcast arrives, creates an IWXAPI through WXAPIFactory and registers the fixed app id
 * with it.
 */
package com.tormerix.androidclient;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class AppRegister extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		final IWXAPI api = WXAPIFactory.createWXAPI(context, null);
		api.registerApp("WX_APP_ID_PLACEHOLDER");
	}
}
