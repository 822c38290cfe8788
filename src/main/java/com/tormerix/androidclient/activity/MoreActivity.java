/*
 * Shows the "更多" menu: the signed-in phone number, screens for account, orders, invites, remote
 * orders and about, web pages for recharge, activities and ride tips, the feedback screen and
 * logout. onClick picks the action by view id. mLoginAccount, loaded in ini, supplies the phone
 * number for the header, the recharge address and the feedback contact.
 */
package com.tormerix.androidclient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.UserInfo;
import com.tormerix.androidclient.LoginAccountDB;
import com.tormerix.androidclient.ZhaocheApplication;
import com.tormerix.androidclient.R;
import com.evtaza.tools.database.ShareDB;
import com.evtaza.tools.system.ActivityUtils;

import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

public class MoreActivity extends BaseActivity {
	@ViewInject(click = "onClick", id = R.id.btn_left)
	Button btn_left;
	@ViewInject(click = "onClick", id = R.id.btn_right)
	Button btn_right;
	@ViewInject(id = R.id.tv_title)
	TextView tv_title;
	@ViewInject(id = R.id.tv_accountinfo)
	TextView tv_accountinfo;
	@ViewInject(id = R.id.ll_account_info)
	LinearLayout ll_account_info;
	/**
	 * Loaded in ini; onClick reads its phone number, so ini must run before any click.
	 */
	private LoginAccountDB mLoginAccount;
	/**
	 * Shared key-value store whose isAutoLogin flag is cleared on logout.
	 */
	private ShareDB mySPDB = ZhaocheApplication.getShareDB();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more);
		ini();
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
	public void onClick(View v) {
		Intent i = new Intent();
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.ll_account_info:
			MobclickAgent.onEvent(this, "clickAccountManagementBtn");
			i.setClass(this, AccountManageActivity.class);
			ActivityUtils.switchTo(this, i);
			break;
		case R.id.tv_charge:
			i.setClass(this, DefaultWebViewAcitivity.class);
			i.putExtra("title", "充值");
			// The recharge page gets the account's phone number as its phoneNumber query value.
			i.putExtra("webUrl",
					"https://www.carhail.example/recharge/aliwap/index.htm?phoneNumber="
							+ mLoginAccount.phoneNumber);
			ActivityUtils.switchTo(this, i);
			break;
		case R.id.btn_more_quit:
			MobclickAgent.onEvent(this, "clickLogOutBtn");
			// Auto-login is turned off before navigation. FLAG_ACTIVITY_CLEAR_TOP removes any
			// activities above an existing login screen, and the saved account is cleared after
			// the switch starts.
			mySPDB.save("isAutoLogin", false);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			i.setClass(this, LogginActivity.class);
			ActivityUtils.switchTo(this, i);
			LoginAccountDB.clear(this);
			break;
		case R.id.tv_order_list:
			MobclickAgent.onEvent(this, "clickOrderManagementBtn");  ActivityUtils.switchTo(this,
			 OrderManageActivity.class);
			break;
		case R.id.ll_recommendUser:
			MobclickAgent.onEvent(this, "clickRewardLoginBtn");
			ActivityUtils.switchTo(this,InviteActivity.class);
			break;
		case R.id.tv_more_city_send_order:
			MobclickAgent.onEvent(this, "clickRemoteOrderCarBtn");
			ActivityUtils.switchTo(this,AirportSendOrderActivity.class);
			break;
		case R.id.tv_newActivities:
			MobclickAgent.onEvent(this, "clickNewActivityBtn");
			i.setClass(this, DefaultWebViewAcitivity.class);
			i.putExtra("title", "最新活动");
			i.putExtra("webUrl", "http://iphone.carhail.example/p/carhail/wap/activity/index.htm");
			ActivityUtils.switchTo(this, i);
			break;
		case R.id.tv_help:
			MobclickAgent.onEvent(this, "clickPutCarMethodBtn");
			i.setClass(this, DefaultWebViewAcitivity.class);
			i.putExtra("title", "打车攻略");
			i.putExtra("webUrl", "http://wap.carhail.example/help/user/index.html");
			ActivityUtils.switchTo(this, i);
			break;
		case R.id.tv_feedbackInfo:
			MobclickAgent.onEvent(this, "clickFeedBackBtn");
			// The feedback screen is started first; its user info is then given a contact map with
			// the account phone, reusing an existing UserInfo and contact map when present.
			FeedbackAgent agent = new FeedbackAgent(this);
			agent.startFeedbackActivity();
			UserInfo info  = agent.getUserInfo();
			if(info == null) {
			    info = new UserInfo();
			}
			Map<String, String> contact = info.getContact();
			if(contact == null) {
			    contact = new HashMap<String, String>(); 
			}
			contact.put("gender", "male");
			contact.put("gender", "female");
			contact.put("strAddr", "地址");
			contact.put("phone", mLoginAccount.phoneNumber);
			info.setContact(contact);
			agent.setUserInfo(info);
			
			break;
		case R.id.tv_more:
			 MobclickAgent.onEvent(this, "clickAboutBtn"); 
			 ActivityUtils.switchTo(this,AboutActivity.class);
			break;
		default:
			break;
		}

	}

	@Override
	public void onRequest(int requestId, Object result) {

	}

	@Override
	void ini() {
		showBackOutBtn(btn_left);
		tv_title.setText("更多");
		btn_right.setVisibility(View.INVISIBLE);
		mLoginAccount = LoginAccountDB.get(this);
		tv_accountinfo.setText(mLoginAccount.phoneNumber);
	}
}
