// Stand-in for the Umeng analytics SDK (no registry serves it): sends and keeps nothing. There is
// no online config server, so getConfigParams answers "" for every parameter.
package com.umeng.analytics;

import java.util.Map;

import android.content.Context;

public class MobclickAgent {

	private MobclickAgent() {
	}

	/** Page/session start and end, the crash-report switch and events: nothing to record. */
	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onError(Context context) {
	}

	public static void onEvent(Context context, String eventId) {
	}

	public static void onEvent(Context context, String eventId, Map<String, String> attributes) {
	}

	/** The online parameter named key: "" since none is configured. */
	public static String getConfigParams(Context context, String key) {
		return "";
	}
}
