/*
 * A two-button dialog for a push message. The left button acts only when the launching intent
 * carries one specific topicName; then it opens AccountManageActivity in a new task and closes the
 * dialog. The right button only closes the dialog. No listener setup or startup logic runs here,
 * and the instance joins the application's activity list.
 */
package com.tormerix.androidclient.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.tormerix.androidclient.R;
import com.tormerix.androidclient.ZhaocheApplication;

import java.util.ArrayList;

public class PushDialogActivity extends BaseActivity {

	private Button btn_Lft, btn_Rit;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_defaultdialog);
	}

	@Override
	protected void findViewById() {

		btn_Lft = (Button) this.findViewById(R.id.btn_Lft);
		btn_Rit = (Button) this.findViewById(R.id.btn_Rit);
	}

	@Override
	protected void setListener() {
	}

	@Override
	protected void processLogic() {
	}

	@Override
	protected void onClickEvent(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.btn_Lft:
			String topicName = getIntent().getStringExtra("topicName");
			// Any other topicName, or none at all, leaves the dialog open and does nothing.
			if ("pushtopic/10000000000".equals(topicName)) {
				intent = new Intent();
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setClass(getApplicationContext(), AccountManageActivity.class);
				startActivity(intent);
				finish();
			}
			break;
		case R.id.btn_Rit:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void saveActivity() {
		ArrayList<Activity> activityList = ZhaocheApplication.getInstance().getActivity();
		activityList.add(this);
	}

}
