// Stand-in for the Getui (igexin) push SDK (no registry serves it): initialize does nothing;
// there is no push service, so no message or client id ever arrives.
package com.igexin.slavesdk;

import android.content.Context;

public class MessageManager {
	private static final MessageManager INSTANCE = new MessageManager();

	private MessageManager() {
	}

	public static MessageManager getInstance() {
		return INSTANCE;
	}

	public void initialize(Context context) {
	}
}
