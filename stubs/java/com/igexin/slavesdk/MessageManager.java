// Stand-in for the Getui (igexin) push SDK (no registry serves it): initialize only records
// that it was called; there is no push service, so no message or client id ever arrives.
package com.igexin.slavesdk;

import android.content.Context;

public class MessageManager {
	private static final MessageManager INSTANCE = new MessageManager();

	private Context context;

	private MessageManager() {
	}

	public static MessageManager getInstance() {
		return INSTANCE;
	}

	public synchronized void initialize(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public synchronized boolean isInitialized() {
		return context != null;
	}
}
