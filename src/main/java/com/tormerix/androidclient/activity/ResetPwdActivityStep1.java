/*
 * First password-reset screen: it checks the typed phone number and requests a verification code
 * for it as task 10010. On success the number is stored under login_phoneNumber in shared
 * preferences, where ResetPwdActivityStep2 and the registration screen read it, and
 * ResetPwdActivityStep2 is opened.
 */
package com.tormerix.androidclient.activity;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.tormerix.androidclient.R;
import com.tormerix.androidclient.ZhaocheApplication;
import com.tormerix.androidclient.net.TaskInfo;
import com.tormerix.androidclient.response.RegisterStep1;
import com.tormerix.androidclient.util.AppUtil;
import com.tormerix.androidclient.util.Util;
import com.evtaza.tools.system.ActivityUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 忘记密码步骤1
 * 
 */
public class ResetPwdActivityStep1 extends BaseActivity{

	private TextView et_account;//账号（手机号）
	private TextView tv_title;
	private TextView tv_right_btm;
	
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_reset_pwd_step1);
	}

	@Override
	protected void findViewById() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_right_btm = (TextView) findViewById(R.id.tv_right_btm);
		et_account = (TextView) findViewById(R.id.et_account);
		tv_title.setText("忘记密码");
		tv_right_btm.setText("获取");
	}

	@Override
	protected void setListener() {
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
	protected void processLogic() {
		
	}

	@Override
	protected void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.tv_back_btn://返回
			finish();
			break;
			
		case R.id.ib_get_code://获取验证码
		case R.id.tv_right_btm://获取验证码
			//获取验证码请求
			//判断账号（手机号）格式
			String phoneNumber = et_account.getText().toString();
			// The empty test is on the untrimmed text, so a string of spaces goes on to
			// Util.isMobileNO and is judged there.
			if (TextUtils.isEmpty(phoneNumber)) {
				Util.showToast(this, R.string.text_input_mobile, Toast.LENGTH_LONG);
				return;
			} else if (!Util.isMobileNO(phoneNumber)) {
				Util.showToast(this, R.string.text_input_mobile_not_phone_number, Toast.LENGTH_LONG);
				return;
			}else {
				// 1000 is the same value onRequest passes to dismissDialog once the reply arrives.
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("phoneNumber",phoneNumber);
				AppUtil.sendRequest(this, "https://iphone.carhail.example/a/account/reg/sendVerifyCode.do",
						10010, this, 1000, params);
			}
			break;
		}
	}

	@Override
	public void onRequest(int taskId, TaskInfo info, Object result) {
		// super.onRequest is reached only for task 10010; any other task id skips it entirely.
		switch (taskId) {
		case 10010:
			super.onRequest(taskId, info, result);
			dismissDialog(1000);
			RegisterStep1 back = (RegisterStep1) result;
			if (back != null && 1 == back.status) {
				// The number is read again from the field at reply time rather than reusing the
				// value that was checked, so an edit made while waiting is what gets stored. This
				// screen is not finished, so it stays open behind step 2.
				application.preferences.edit().putString("login_phoneNumber", et_account.getText().toString()).commit();
				ActivityUtils.switchTo(this, ResetPwdActivityStep2.class);
			} else if (back != null && back.message != null) {
				Util.showToast(this, back.message, Toast.LENGTH_LONG);
			} else {
				Util.showToast(this, R.string.text_network_request_error, Toast.LENGTH_LONG);
			}
			break;

		default:
			break;
		}
	}
	
	/***********************************************************************************/
	@Override
	protected void saveActivity() {
		// Adds this instance to the application-wide activity list; nothing in this class removes
		// it.
		ArrayList<Activity> activitylist = ZhaocheApplication.getInstance()
				.getActivity();
		activitylist.add(this);
	}
}
