/*
 * First registration step. Once the agreement box is ticked and a valid mobile number is entered,
 * it asks the server to send a verification code; on success it moves to RegisterActivityStep2.
 * The agreement link opens ProtocolActivity. A per-day count of successful code requests is kept
 * in the application preferences and reset in onResume whenever the stored day key differs from
 * today. Requests go through AppUtil.sendRequest with request code 10010 and progress dialog id
 * 1000, and the answer arrives in onRequest.
 */
package com.tormerix.androidclient.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.tormerix.androidclient.Constants;
import com.tormerix.androidclient.R;
import com.tormerix.androidclient.ZhaocheApplication;
import com.tormerix.androidclient.net.INetCallback;
import com.tormerix.androidclient.net.TaskInfo;
import com.tormerix.androidclient.response.RegisterStep1;
import com.tormerix.androidclient.util.AppUtil;
import com.tormerix.androidclient.util.Util;
import com.evtaza.tools.system.ActivityUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 注册
 */
public class RegisterActivityStep1 extends BaseActivity implements Constants, INetCallback {
	private CheckBox cb_accept_service_protocol;
	private EditText et_account;
	/**
	 * The shared application preferences, assigned in processLogic and used for the daily counter
	 * and for the values handed to later steps.
	 */
	SharedPreferences preferences;
	private String phoneNumber;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_register_step1);
	}

	@Override
	protected void findViewById() {
		et_account = (EditText) findViewById(R.id.et_account);
		cb_accept_service_protocol = (CheckBox) this.findViewById(R.id.cb_accept_service_protocol);
	}

	@Override
	protected void setListener() {
	}

	@Override
	protected void processLogic() {
		preferences = application.preferences;
		// Underlines the checkbox label text.
		cb_accept_service_protocol.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
	}

	@Override
	protected void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.tv_accept_service_protocol:
			ActivityUtils.switchTo(RegisterActivityStep1.this, ProtocolActivity.class);
			break;
		case R.id.ib_top_identifyingcode:
		case R.id.ib_centre_identifyingcode:
			preferences.getInt("get_register_sms_times", 0);
			// 判断是否同意服务政策
			if (!cb_accept_service_protocol.isChecked()) {
				// The agreement check comes first, so an unticked box blocks the request even when
				// the number is valid.
				Util.showToast(RegisterActivityStep1.this, R.string.text_input_protocol, Toast.LENGTH_LONG);
			} else {
				phoneNumber = et_account.getText().toString();
				if (TextUtils.isEmpty(phoneNumber)) {
					// 手机不能为空
					Util.showToast(RegisterActivityStep1.this, R.string.text_input_mobile, Toast.LENGTH_LONG);
				} else if (!Util.isMobileNO(phoneNumber)) {
					// 手机号码格式不正确
					Util.showToast(RegisterActivityStep1.this, R.string.text_input_mobile_not_phone_number, Toast.LENGTH_LONG);

				} else {
					// 请求服务器获取验证码
					Map<String, Object> params = new HashMap<String, Object>();
					params.put("phoneNumber", phoneNumber);
					AppUtil.sendRequest(RegisterActivityStep1.this, "https://iphone.carapp.example/a/account/reg/sendVerifyCode.do",
							10010, this, 1000, params);
				}
			}
			break;
		case R.id.ib_back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);

		// 每天重置获取验证码的次数
		int showday = preferences.getInt("day", -1);
		Date date = new Date();
		// Builds a day key from the year since 1900, the zero-based month and the day of month.
		// For example, month index 11 and day 31 add 1131. Months add at most 1100 and days at
		// most 31, so each calendar day gets its own key.
		int today = date.getYear() * 10000 + date.getMonth() * 100 + date.getDate();
		// The -1 default means no day has been stored yet, and that also triggers the reset.
		if (showday == -1 || showday != today) {
			preferences.edit().putInt("day", today).putInt("get_register_sms_times", 0).commit();
		}
	}

	@Override
	public void onRequest(int requestCode, TaskInfo task, Object result) {
		switch (requestCode) {
		case 10010:
			super.onRequest(requestCode, task, result);
			// Dismisses the progress dialog with the same id 1000 that was passed to sendRequest.
			dismissDialog(1000);
			RegisterStep1 response = (RegisterStep1) result;
			if (result == null) {
				Util.showToast(RegisterActivityStep1.this, R.string.text_network_request_error, Toast.LENGTH_LONG);
			} else {
				// A status of 1 is the only success case; anything else shows the server's
				// message, or a generic network error if there is none.
				if (response != null && 1 == response.status) {
					Util.showToast(RegisterActivityStep1.this, R.string.text_mobile_verify_number_success, Toast.LENGTH_LONG);
					int num = preferences.getInt("get_register_sms_times", 0);
					// The counter goes up only on success, and the phone number stored here is the
					// one RegisterActivityStep2 sends back with the code.
					preferences.edit().putInt("get_register_sms_times", ++num).putString("login_phoneNumber", phoneNumber).putString("register_verifyCode", response.verifyCode).commit();
					// 进入下一步注册流程
					Intent intent = new Intent();
					intent.setClass(RegisterActivityStep1.this, RegisterActivityStep2.class);
					intent.putExtra("verifyCode", response.verifyCode);
					startActivity(intent);
				} else {
					if (response.message != null) {
						// 注册失败
						Util.showToast(RegisterActivityStep1.this, response.message, Toast.LENGTH_LONG);
					} else {
						Util.showToast(RegisterActivityStep1.this, R.string.text_network_request_error, Toast.LENGTH_LONG);
					}
				}
			}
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
