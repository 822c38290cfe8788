/*
 * Second registration step: it reads the phone number, verification code and sign that the first
 * step committed to shared preferences, collects a name and password, and submits all of them
 * under flag 10012. When the server accepts, the returned userKeyId and authSign are stored, and
 * the activity logs in at once with the same phone and password under flag 1002. A successful
 * login saves the full LoginAccount, turns on auto login and moves to ShowMyLocationActivity. The
 * back key and the back button both need two presses within two seconds, after which the whole
 * process ends.
 */
package com.tormerix.androidclient.activity;

import android.app.Activity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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

public class NewRegister2Activity extends BaseActivity implements Constants, INetCallback {
	private TextView tv_title, tv_right_btm;
	private TextView tv_phoneNumber;
	private EditText et_name;
	private EditText et_pwd;
	private CheckBox cb_SpreadCode;
	private EditText et_SpreadCode;
	private String phoneNumber;
	private String verifyCode;
	private String verifyCodeSign;
	private String name;
	private String password;
	/**
	 * Time of the last back press in milliseconds; because it starts at 0, the first press always
	 * shows the warning.
	 */
	private long exitTime = 0;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activiti_newregister_step2);
	}

	@Override
	protected void saveActivity() {
		ArrayList<Activity> act = ZhaocheApplication.getInstance().getActivity();
		act.add(NewRegister2Activity.this);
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
		tv_phoneNumber = (TextView) findViewById(R.id.tv_phoneNumber);
		et_name = (EditText) findViewById(R.id.et_name);
		et_pwd = (EditText) findViewById(R.id.et_pwd);
		cb_SpreadCode = (CheckBox) findViewById(R.id.cb_SpreadCode);
		et_SpreadCode = (EditText) findViewById(R.id.et_SpreadCode);
	}

	@Override
	protected void setListener() {
		cb_SpreadCode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// et_SpreadCode is visible only while cb_SpreadCode is checked, matching the GONE
				// state set in processLogic.
				if (isChecked) {
					et_SpreadCode.setVisibility(View.VISIBLE);
				} else {
					et_SpreadCode.setVisibility(View.GONE);
				}
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// 友盟
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		// 友盟
		MobclickAgent.onPause(this);
	}

	@Override
	protected void processLogic() {
		tv_title.setText("注册");
		et_SpreadCode.setVisibility(View.GONE);
		// These keys are committed by NewRegister1Activity before it starts this activity.
		phoneNumber = application.preferences.getString("login_phoneNumber", "");
		verifyCode = application.preferences.getString("register_verifyCode", "");
		verifyCodeSign = application.preferences.getString("get_register_sms_verifyCodeSign", "");
		// name is set only by a confirm click, so on first setup it is null and the stored number
		// is shown.
		if (name == null || TextUtils.isEmpty(name.trim())) {
			tv_phoneNumber.setText(phoneNumber);
		}
	}

	@Override
	protected void onClickEvent(View view) {
		switch (view.getId()) {
		case R.id.ib_back:
			finish();
			break;
		case R.id.tv_back_btn:
			// The first press shows a toast and records the time. A second press within 2000 ms
			// finishes and calls System.exit(0), ending the process rather than returning to step
			// one, which already finished itself.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(getApplicationContext(), "再按一次放弃当前操作", Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				finish();
				System.exit(0);
			}
			break;
		case R.id.ib_ok:
		case R.id.ib_identifyingcode:
			name = et_name.getText().toString();
			password = et_pwd.getText().toString();
			// Checks run in order: blank name, then a blank password or one shorter than 4
			// characters, then Util.isPasswordNO on the trimmed password. Any failure only shows a
			// toast and sends nothing.
			if (name == null || TextUtils.isEmpty(name.trim())) {
				Util.showToast(this, R.string.text_driver_name_input_error, Toast.LENGTH_LONG);
			} else if (password == null || TextUtils.isEmpty(password.trim())
					|| password.length() < 4) {
				Util.showToast(this, R.string.text_driver_pwd_input_error, Toast.LENGTH_LONG);
			} else if (!Util.isPasswordNO(password.trim())) {
				Util.showToast(this, R.string.text_driver_pwd_input_error, Toast.LENGTH_LONG);
			} else {
				// 提交
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("phoneNumber", phoneNumber);// 手机
				params.put("name", name);// 用户名
				params.put("password", password);// 密码
				params.put("verifyCode", verifyCode);// 验证码
				params.put("verifyCodeSign", verifyCodeSign);// 令牌/签名
				AppUtil.sendRequest(this, "https://api.taxi-app.example/a/account/reg/save.do",
						10012, this, 1000, params);
			}
			break;
		default:
			break;
		}
	}

	// 按两下返回键退出
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Same two-press rule as tv_back_btn; returning true consumes the key, so the default back
		// handling does not close the activity on the first press.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(getApplicationContext(), "再按一次放弃当前操作", Toast.LENGTH_SHORT).show();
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
	public void onRequest(int flag, TaskInfo task, Object result) {
		// The base handling runs for every flag before the flag-specific branch.
		super.onRequest(flag, task, result);
		switch (flag) {
		case 10012:
			dismissDialog(1000);
			if (result != null) {
				RegisterStep3 registerStep3 = (RegisterStep3) result;
				if (registerStep3 != null && 1 == registerStep3.status) {
					// On success, the credentials go both to preferences and to a LoginAccount
					// with an empty pk; the login that follows supplies pk.
					application.preferences.edit()
							.putString("get_userKeyId", registerStep3.userKeyId)
							.putString("get_login_authSign", registerStep3.authSign).commit();
					mLoginAccount = LoginAccount.get(this);
					mLoginAccount.pk = "";
					// This is the number shown in tv_phoneNumber, which processLogic filled from
					// preferences.
					mLoginAccount.phoneNumber = tv_phoneNumber.getText().toString();
					mLoginAccount.authSign = registerStep3.authSign;
					mLoginAccount.userKeyId = registerStep3.userKeyId;
					LoginAccount.save(this, mLoginAccount);
					ZhaocheApplication.getInstance().preferences.edit()
							.putString("get_user_nickname", et_name.getText().toString()).commit();
					Util.showToast(this, "注册成功！欢迎进入摇摇招车", Toast.LENGTH_LONG);
					// Logs in straight away with the trimmed phone and password; the reply arrives
					// under flag 1002 below.
					Map<String, Object> params = new HashMap<String, Object>();
					params.put("phoneNumber", phoneNumber.trim());
					params.put("password", password.trim());
					AppUtil.sendRequest(this, "https://api.taxi-app.example/a/account/login.do", 1002, this,
							1000, params);
				} else if (registerStep3 != null && registerStep3.message != null) {
					Util.showToast(this, registerStep3.message, Toast.LENGTH_LONG);
				} else {
					Util.showToast(this, R.string.text_network_request_error, Toast.LENGTH_LONG);
				}
			}
			break;

		case 1002:
			dismissDialog(1000);
			Login login = (Login) result;
			// A null result or a status other than 1 counts as failure; the server message is
			// shown if present, otherwise the generic login-failure string.
			if ((login == null) || (1 != login.status)) {
				if ((login == null) || (TextUtils.isEmpty(login.message))) {
					Util.showToast(this, R.string.text_login_fail, Toast.LENGTH_LONG);
				} else {
					Util.showToast(this, login.message, Toast.LENGTH_LONG);
				}
			} else {
				// Replaces the account saved at 10012 with one that includes login.pk; finish is
				// called before switching to the map screen.
				LoginAccount.save(this, new LoginAccount(login.authSign, phoneNumber,
						login.userKeyId, login.pk));
				application.preferences.edit().putBoolean("get_auto_login_flag", true)
						.commit();
				finish();
				ActivityUtils.switchTo(NewRegister2Activity.this, ShowMyLocationActivity.class);
			}
			break;
		default:
			break;
		}

	}

}
