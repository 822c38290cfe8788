// Stand-in for the Umeng feedback SDK (no registry serves it): the feedback screen, built in
// code. Sent texts go to FeedbackAgent.getSentFeedback() and are listed above the input.
package com.umeng.fb;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ConversationActivity extends Activity {
	private TextView history;
	private EditText input;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("意见反馈");
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		history = new TextView(this);
		input = new EditText(this);
		input.setHint("请输入您的反馈意见");
		Button send = new Button(this);
		send.setText("发送");
		send.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				sendFeedback();
			}
		});
		root.addView(history, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 0, 1f));
		root.addView(input, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		root.addView(send, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		setContentView(root);
		showHistory();
	}

	/** Keeps the trimmed text if it is not empty, then clears the input. */
	private void sendFeedback() {
		String text = input.getText().toString().trim();
		if (text.length() == 0) {
			return;
		}
		FeedbackAgent.addSentFeedback(text);
		input.setText("");
		showHistory();
	}

	private void showHistory() {
		history.setText(TextUtils.join("\n", FeedbackAgent.getSentFeedback()));
	}
}
