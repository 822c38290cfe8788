/*
 * First registration step: it checks the protocol checkbox and phone number, asks the server to
 * text a verification code, runs a 30-second resend countdown, and then submits the typed code for
 * checking. Clicks arrive in onClickEvent, which sends requests through AppUtil.sendRequest with
 * this activity as the callback. Replies come back to onRequest, routed by flag 10010 (send code)
 * or 10011 (check code). A TimerTask on a background thread posts countdown messages to the
 * Handler h, and only h changes the code button. After a successful check, the phone number, typed
 * code and server verifyCodeSign are committed to shared preferences for NewRegister2Activity to
 * read.
 */
package com.tormerix.androidclient.activity;

import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.tormerix.androidclient.R;
import com.tormerix.androidclient.ZhaocheApplication;
import com.tormerix.androidclient.net.TaskInfo;
import com.tormerix.androidclient.response.RegisterStep1;
import com.tormerix.androidclient.response.RegisterStep2;
import com.tormerix.androidclient.util.AppUtil;
import com.evtaza.tools.system.LogUtil;
import com.tormerix.androidclient.util.Util;
import com.evtaza.tools.system.ActivityUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class NewRegister1Activity extends BaseActivity {
	private TextView tv_title, tv_right_btm;
	private EditText et_account, et_dentifyingcode;
	private CheckBox cb_accept_service_protocol;
	SharedPreferences preferences;
	private TextView tv_centre_identifyingcode;
	private String phoneNumber, verifyCode;
	/**
	 * These two codes are only compared with msg.what inside h, so any two distinct values work.
	 */
	private static final int UPDATE_UI_END_TIME = 1008; // 定时定义
	private static final int UPDATE_UI_END = 1009; // 定时定义
	/**
	 * Timer for the current countdown; a new one is made on every code request, and it is
	 * cancelled either by its own task when the count reaches zero or by onDestroy.
	 */
	private Timer localTimer;

	/**
	 * The Handler is created on the thread that builds the activity, so handleMessage runs on the
	 * UI thread and can change views that the timer thread must not touch.
	 */
	Handler h = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Each tick shows the seconds left and makes the button unclickable, so no second
			// request or second timer can start from it during the countdown.
			case UPDATE_UI_END_TIME:
				String overTime = msg.getData().getString("overTime");
				tv_centre_identifyingcode.setText(overTime + "秒");
				tv_centre_identifyingcode.setClickable(false);
				tv_centre_identifyingcode.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.ic_noclicke_bg));
				tv_centre_identifyingcode.setTextColor(getResources().getColor(
						R.color.btntextcolor));
				break;
			// This is the last countdown message; it restores the button's text, background and
			// colour and makes it clickable again.
			case UPDATE_UI_END:
				tv_centre_identifyingcode.setText("获取验证码");
				tv_centre_identifyingcode.setClickable(true);
				tv_centre_identifyingcode.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.register_default_btn_src));
				tv_centre_identifyingcode.setTextColor(getResources().getColor(R.color.blue));
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activiti_newregister_step1);
	}

	@Override
	protected void findViewById() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_right_btm = (TextView) findViewById(R.id.tv_right_btm);
		tv_right_btm.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.ic_activity_top_btm_gb));
		tv_right_btm.setClickable(false);
		tv_title.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.ic_activity_top_btm_gb));
		et_account = (EditText) findViewById(R.id.et_account);
		cb_accept_service_protocol = (CheckBox) findViewById(R.id.cb_accept_service_protocol);
		et_dentifyingcode = (EditText) findViewById(R.id.et_dentifyingcode);
		tv_centre_identifyingcode = (TextView) findViewById(R.id.tv_centre_identifyingcode);
	}

	@Override
	protected void setListener() {

	}

	@Override
	protected void processLogic() {
		tv_title.setText("注册");
		preferences = application.preferences;
		cb_accept_service_protocol.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
	}

	@Override
	protected void onClickEvent(View view) {
		switch (view.getId()) {
		case R.id.ib_back:
		case R.id.tv_back_btn:
			finish();
			break;
		case R.id.tv_centre_identifyingcode:
			preferences.getInt("get_register_sms_times", 0);
			// checkEdtext also copies the typed number into the phoneNumber field, which onRequest
			// later saves as login_phoneNumber.
			if (checkEdtext()) {
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("phoneNumber", phoneNumber);
				AppUtil.sendRequest(this, "https://api.taxi-app.example/a/account/reg/sendVerifyCode.do",
						10010, this, 1000, params);
				// The countdown starts at once (delay 0) and ticks every 1000 ms, whether or not
				// the request later succeeds.
				localTimer = new Timer();
				localTimer.schedule(new LocalTimerTask(), 0, 1000);
			}

			break;

		case R.id.tv_accept_service_protocol:// 服务条款
			ActivityUtils.switchTo(this, ProtocolActivity.class);
			break;
		case R.id.tv_next:// 校验验证码
			verifyCode = et_dentifyingcode.getText().toString();
			if (checkEdtext()) {
				if (TextUtils.isEmpty(verifyCode.trim())) {
					Util.showToast(this, R.string.text_input_hint, Toast.LENGTH_LONG);
				} else {
					// The number sent for checking is the one saved when a code was last sent
					// successfully, not the current text; this local hides the field.
					String phoneNumber = application.preferences.getString("login_phoneNumber", "");
					Map<String, Object> params = new HashMap<String, Object>();
					params.put("verifyCode", verifyCode);
					params.put("phoneNumber", phoneNumber);
					AppUtil.sendRequest(this,
							"https://api.taxi-app.example/a/account/reg/checkVerifyCode.do",
							10011, this, 1000, params);
				}
			}

			break;
		default:
			break;
		}
	}

	/**
	 * The checks run in order: protocol accepted, number non-empty, number passing
	 * Util.isMobileNO. The first failure shows its toast and returns false, though the phoneNumber
	 * field has already been updated.
	 */
	private boolean checkEdtext() {
		if (!cb_accept_service_protocol.isChecked()) {
			Util.showToast(this, R.string.text_input_protocol, Toast.LENGTH_LONG);
			return false;
		}
		phoneNumber = et_account.getText().toString();
		if (TextUtils.isEmpty(phoneNumber)) {
			Util.showToast(this, R.string.text_input_mobile, Toast.LENGTH_LONG);
			return false;
		}
		if (!Util.isMobileNO(phoneNumber)) {
			Util.showToast(this, R.string.text_input_mobile_not_phone_number, Toast.LENGTH_LONG);
			return false;
		}
		return true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 友盟
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 友盟
		MobclickAgent.onResume(this);
		int day = preferences.getInt("day", -1);
		Date date = new Date();
		// getYear() counts years since 1900, getMonth() is 0 to 11 and getDate() is 1 to 31, so
		// year*10000 + month*100 + date packs them without overlap. For example, month 11 and day
		// 31 give 1131 in the low four digits. A stored stamp that is missing (-1) or different
		// resets the SMS counter to 0.
		int now_day = date.getYear() * 10000 + date.getMonth() * 100 + date.getDate();
		// 每天0：00 重新计数
		if (day == -1 || day != now_day)
			preferences.edit().putInt("day", now_day).putInt("get_register_sms_times", 0).commit();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 停止验证码倒计时
		if (localTimer != null) {
			localTimer.cancel();
		}
	}

	@Override
	public void onRequest(int flag, TaskInfo task, Object result) {
		// The flags match those passed to AppUtil.sendRequest, and 1000 is the dialog id passed
		// with them, which is dismissed here.
		switch (flag) {
		case 10010:
			super.onRequest(flag, task, result);
			dismissDialog(1000);
			RegisterStep1 registerStep = (RegisterStep1) result;
			if (result == null) {
				Util.showToast(this, R.string.text_network_request_error, Toast.LENGTH_LONG);
			} else {
				// On status 1, the daily counter goes up by one, and the number and the server's
				// verifyCode are committed together.
				if (registerStep != null && 1 == registerStep.status) {
					Util.showToast(this, R.string.text_mobile_verify_number_success, Toast.LENGTH_LONG);
					int times = preferences.getInt("get_register_sms_times", 0) + 1;
					preferences.edit().putInt("get_register_sms_times", times)
							.putString("login_phoneNumber", phoneNumber)
							.putString("register_verifyCode", registerStep.verifyCode).commit();

				} else if (registerStep.message != null) {
					Util.showToast(this, registerStep.message, Toast.LENGTH_LONG);
				} else {
					Util.showToast(this, R.string.text_network_request_error, Toast.LENGTH_LONG);
				}
			}
			break;
		case 10011:
			dismissDialog(1000);
			if (result == null) {
				Util.showToast(this, R.string.text_network_request_error, Toast.LENGTH_LONG);
			} else {
				RegisterStep2 registerStep2 = (RegisterStep2) result;
				if (registerStep2 != null && 1 == registerStep2.status) {
					// commit writes synchronously before NewRegister2Activity is started, so its
					// processLogic reads this sign. This also overwrites the server code stored at
					// 10010 with the code the user typed.
					application.preferences.edit()
							.putString("get_register_sms_verifyCodeSign", registerStep2.verifyCodeSign)
							.putString("register_verifyCode", verifyCode).commit();
					Util.showToast(this, registerStep2.message, Toast.LENGTH_LONG);
					ActivityUtils.switchTo(this, NewRegister2Activity.class);
					finish();// 销毁注册页面
					LogUtil.e("获取验证码成功！");
				} else if (registerStep2 != null && registerStep2.message != null) {
					Util.showToast(this, registerStep2.message, Toast.LENGTH_LONG);
				} else {
					Util.showToast(this, R.string.text_network_request_error, Toast.LENGTH_LONG);
				}
			}
			break;

		default:
			break;
		}
	}

	/**
	 * The task counts down from 30. It runs every second and posts 30 down to 1 as
	 * UPDATE_UI_END_TIME; on the 31st run, about 30 s after the click, it posts UPDATE_UI_END and
	 * cancels localTimer so run stops being called.
	 */
	class LocalTimerTask extends TimerTask {
		int overTime = 30;
		int flag = 1;

		@Override
		public void run() {
			if (overTime != 0) {
				Message msg = h.obtainMessage();
				msg.what = UPDATE_UI_END_TIME;
				Bundle bundle = new Bundle();
				bundle.putString("overTime", overTime + "");
				msg.setData(bundle);
				h.sendMessage(msg);
				overTime--;
			} else {
				Message msg = h.obtainMessage();
				msg.what = UPDATE_UI_END;
				h.sendMessage(msg);
				localTimer.cancel();
			}
		}
	};

	@Override
	protected void saveActivity() {
		// Adds this activity to the application's activity list.
		ZhaocheApplication.getInstance().getActivity().add(NewRegister1Activity.this);
	}

}
