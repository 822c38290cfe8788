// Stand-in for the Umeng analytics SDK (no registry serves it): sends nothing; it keeps the
// events in memory so a test can read them. Online config parameters come from
// setConfigParams (none are set by default).
package com.umeng.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import android.content.Context;

public class MobclickAgent {
	private static final List<String> events = new ArrayList<String>();
	private static final List<Map<String, String>> eventAttributes = new ArrayList<Map<String, String>>();
	private static final Map<String, String> configParams = new HashMap<String, String>();

	private MobclickAgent() {
	}

	/** Page/session start and end, and the crash-report switch: nothing to record. */
	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onError(Context context) {
	}

	public static void onEvent(Context context, String eventId) {
		onEvent(context, eventId, null);
	}

	public static synchronized void onEvent(Context context, String eventId, Map<String, String> attributes) {
		events.add(eventId);
		eventAttributes.add(attributes == null ? null : new HashMap<String, String>(attributes));
	}

	/** The online parameter named key; "" when it is not configured. */
	public static synchronized String getConfigParams(Context context, String key) {
		String v = configParams.get(key);
		return v == null ? "" : v;
	}

	/** For tests: sets (or with null removes) an online parameter. */
	public static synchronized void setConfigParams(String key, String value) {
		if (value == null) {
			configParams.remove(key);
		} else {
			configParams.put(key, value);
		}
	}

	/** Event ids in the order they were reported. */
	public static synchronized List<String> getEvents() {
		return new ArrayList<String>(events);
	}

	/** Attributes of each event in getEvents() order (null where none were given). */
	public static synchronized List<Map<String, String>> getEventAttributes() {
		return new ArrayList<Map<String, String>>(eventAttributes);
	}

	/** For tests: forgets everything recorded and configured. */
	public static synchronized void reset() {
		events.clear();
		eventAttributes.clear();
		configParams.clear();
	}
}
