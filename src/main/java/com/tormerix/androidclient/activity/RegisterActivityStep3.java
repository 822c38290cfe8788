/*
 * Last registration screen: it takes the phone number, verification code and SMS signature that
 * earlier screens left in shared preferences, checks the typed name and password, and posts them
 * all as task 10012. On success onRequest stores the returned userKeyId and authSign, updates
 * LoginAccount and chains a login as task 1002. A successful login saves the full account, sets
 * the auto-login flag and moves to ShowMyLocationActivity.
 */
package com.tormerix.androidclient.activity;

import android.app.Activity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.tormerix.androidclient.Constants;
import com.tormerix.androidclient.R;
import com.tormerix.androidclient.ZhaocheApplication;
import com.tormerix.androidclient.bean.LoginAccount;
import com.tormerix.androidclient.net.INetCallback;
import com.tormerix.androidclient.net.TaskInfo;
import com.tormerix.androidclient.response.Login;
import com.tormerix.androidclient.response.RegisterStep3;
import com.tormerix.androidclient.util.AppUtil;
import com.tormerix.androidclient.util.Util;
import com.evtaza.tools.system.ActivityUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 注册第三步
 * 
 */
public class RegisterActivityStep3 extends BaseActivity implements Constants,
		INetCallback {

	/** 手机号 **/
	private TextView tv_phoneNumber;
	/** 姓名 **/
	private EditText et_name;
	/** 密码 **/
	private EditText et_pwd;
	/** 手机号 **/
	private String phoneNumber;
	/** 姓名 **/
	private String name;
	/** 密码 **/
	private String password;
	/** 验证码 **/
	private String verifyCode;
	/** 验证手机短信签名 **/
	private String verifyCodeSign;
	/***********************************************************************************/

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_register_step3);
	}

	@Override
	protected void findViewById() {
		tv_phoneNumber = (TextView) findViewById(R.id.tv_phoneNumber);
		et_name = (EditText) findViewById(R.id.et_name);
		et_pwd = (EditText) findViewById(R.id.et_pwd);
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
		// login_phoneNumber and get_register_sms_verifyCodeSign are the same keys the password
		// reset screens write. A missing key gives an empty string, which is still sent in the
		// request.
		phoneNumber = application.preferences.getString("login_phoneNumber", "");
		verifyCode = application.preferences.getString("register_verifyCode",
				"");
		verifyCodeSign = application.preferences.getString(
				"get_register_sms_verifyCodeSign", "");
		// name is only assigned in onClickEvent, so unless a submit click came first it is still
		// null here and the stored number is shown. That TextView text is later copied into
		// LoginAccount.
		if (name == null || TextUtils.isEmpty(name.trim())) {
			tv_phoneNumber.setText(phoneNumber);
		}
	}

	@Override
	protected void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.ib_back:// 返回
			finish();
			break;

		case R.id.ib_ok:// 提交注册
		case R.id.ib_identifyingcode:// 提交注册
			name = et_name.getText().toString();
			password = et_pwd.getText().toString();
			// Checks stop at the first failure. They test for a blank name, then a password that
			// is blank after trimming or shorter than 4 characters counted untrimmed, then
			// Util.isPasswordNO on the trimmed text. So "abc" fails the length test while " ab "
			// passes it.
			if (name == null || TextUtils.isEmpty(name.trim())) {
				Util.showToast(this, R.string.text_driver_name_input_error, Toast.LENGTH_LONG);

			} else if (password == null || TextUtils.isEmpty(password.trim())
					|| password.length() < 4) {
				Util.showToast(this, R.string.text_driver_pwd_input_error, Toast.LENGTH_LONG);

			} else if (!Util.isPasswordNO(password.trim())) {
				Util.showToast(this, R.string.text_driver_pwd_input_error, Toast.LENGTH_LONG);
			} else {
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("phoneNumber", phoneNumber);
				params.put("name", name);
				params.put("password", password);
				params.put("verifyCode", verifyCode);
				params.put("verifyCodeSign", verifyCodeSign);
				// 10012 is the task id onRequest switches on, and 1000 is the same value onRequest
				// later passes to dismissDialog.
				AppUtil.sendRequest(this, "https://iphone.carhail.example/a/account/reg/save.do",
						10012, this,
						1000, params);
			}
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back needs two presses within 2000 ms. exitTime starts at 0, so the first press always
		// shows the hint and records the time. A second press 1500 ms later finishes and calls
		// System.exit(0), while one 2500 ms later only shows the hint again and restarts the
		// window.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (System.currentTimeMillis() - exitTime > 2000) {
				Toast.makeText(getApplicationContext(), "再按一次放弃当前操作",
						Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				finish();
				System.exit(0);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onRequest(int taskId, TaskInfo info, Object result) {
		super.onRequest(taskId, info, result);
		switch (taskId) {

		case 10012:
			dismissDialog(1000);
			// A null result only dismisses the dialog, with no message shown.
			if (result != null) {
				RegisterStep3 back = (RegisterStep3) result;
				if (back != null && 1 == back.status) {
					application
							.preferences
							.edit()
							.putString("get_userKeyId", back.userKeyId)
							.putString("get_login_authSign", back.authSign)
							.commit();
					// The stored account is updated in place. pk is blanked until the login reply
					// supplies one, and the phone number comes from the TextView filled in
					// processLogic.
					mLoginAccount = LoginAccount.get(this);
					mLoginAccount.pk = "";
					mLoginAccount.phoneNumber = tv_phoneNumber.getText()
							.toString();
					mLoginAccount.authSign = back.authSign;
					mLoginAccount.userKeyId = back.userKeyId;
					LoginAccount.save(this, mLoginAccount);
					Util.showToast(this, "注册成功！欢迎进入摇摇招车", Toast.LENGTH_LONG);
					// 先登录
					Map<String, Object> params = new HashMap<String, Object>();
					// The login reuses the phoneNumber and password fields kept from the submit,
					// this time trimmed, although registration sent the password untrimmed. Its
					// reply returns as task 1002.
					params.put("phoneNumber", phoneNumber.trim());
					params.put("password", password.trim());
					AppUtil.sendRequest(this, "https://iphone.carhail.example/a/account/login.do",
							1002, this,
							1000, params);
				} else if (back != null && back.message != null) {
					Util.showToast(this, back.message, Toast.LENGTH_LONG);
				} else {
					Util.showToast(this, R.string.text_network_request_error,
							Toast.LENGTH_LONG);
				}
			}
			break;
		case 1002:// 登录返回
			dismissDialog(1000);
			Login loginBack = (Login) result;
			// Unlike task 10012, a null login result falls through to the generic login-failure
			// message.
			if (loginBack != null && 1 == loginBack.status) {
				LoginAccount.save(this, new LoginAccount(loginBack.authSign,
						phoneNumber, loginBack.userKeyId, loginBack.pk));

				application.preferences.edit()
						.putBoolean("get_auto_login_flag", true).commit();
				finish();
				// 切换到展示当前位置页面
				ActivityUtils.switchTo(this,
						ShowMyLocationActivity.class);
			} else if (loginBack != null
					&& !TextUtils.isEmpty(loginBack.message)) {
				Util.showToast(this, loginBack.message, Toast.LENGTH_LONG);
			} else {
				Util.showToast(this, R.string.text_login_fail,
						Toast.LENGTH_LONG);
			}
			break;
		default:
			break;
		}
	}

	/***********************************************************************************/

	private long exitTime = 0;

	@Override
	protected void saveActivity() {
		// Adds this instance to the application-wide activity list from ZhaocheApplication;
		// nothing in this class removes it.
		ArrayList<Activity> activitylist = ZhaocheApplication.getInstance()
				.getActivity();
		activitylist.add(this);
	}
}
