// Stand-in for the Umeng feedback SDK (no registry serves it): opens ConversationActivity and
// keeps the user info and the sent feedback texts in memory (nothing leaves the device).
package com.umeng.fb;

import java.util.ArrayList;
import java.util.List;

import com.umeng.fb.model.UserInfo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class FeedbackAgent {
	private static final List<String> sentFeedback = new ArrayList<String>();
	private static volatile UserInfo userInfo;

	private final Context context;

	public FeedbackAgent(Context context) {
		this.context = context;
	}

	public void startFeedbackActivity() {
		Intent intent = new Intent(context, ConversationActivity.class);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/** null until setUserInfo is called (kept for the life of the process). */
	public UserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfo info) {
		userInfo = info;
	}

	/** Texts sent from ConversationActivity, oldest first. */
	public static synchronized List<String> getSentFeedback() {
		return new ArrayList<String>(sentFeedback);
	}

	static synchronized void addSentFeedback(String text) {
		sentFeedback.add(text);
	}
}
