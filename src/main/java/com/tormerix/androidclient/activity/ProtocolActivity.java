/*
 * Shows the user agreement page in a WebView under a fixed title, with the right-hand top button
 * hidden. The base activity drives the steps: it sets the layout, looks up the views, then
 * processLogic loads the page. Pressing back opens NewLoginActivity and closes this screen.
 * Analytics session timing follows onResume and onPause, and the instance adds itself to the
 * application's shared activity list.
 */
package com.tormerix.androidclient.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.tormerix.androidclient.R;
import com.tormerix.androidclient.ZhaocheApplication;
import com.evtaza.tools.system.ActivityUtils;

import java.util.ArrayList;

/**
 * 用户协议
 */
public class ProtocolActivity extends BaseActivity {
	private WebView wv_help;
	private TextView tv_title, tv_top_OK_btn;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_protocol);
	}

	@Override
	protected void findViewById() {
		wv_help = (WebView) findViewById(R.id.wv_help);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_top_OK_btn = (TextView) findViewById(R.id.tv_right_btm);
		// The right button gets the same top-bar background and cannot be clicked, and
		// processLogic later hides it completely, so this screen has no confirm action.
		tv_top_OK_btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_activity_top_btm_gb));
		tv_top_OK_btn.setClickable(false);
		tv_title.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_activity_top_btm_gb));
	}

	@Override
	protected void setListener() {
	}

	@Override
	protected void processLogic() {
		tv_title.setText("用户协议");
		tv_top_OK_btn.setVisibility(View.GONE);
		wv_help.loadUrl("http://wap.carapp.example/help/user/securityPact.html");
	}

	@Override
	protected void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.tv_back_btn:
			// Back always leads to the login screen, whichever screen opened the agreement, and
			// finish removes this one from the stack.
			ActivityUtils.switchTo(this, new Intent(ProtocolActivity.this, NewLoginActivity.class));
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void saveActivity() {
		ArrayList<Activity> activityList = ZhaocheApplication.getInstance().getActivity();
		activityList.add(this);
	}

}
