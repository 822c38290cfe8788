/*
 * Last password-reset screen: it checks the new password and posts it with the verifyCodeSign that
 * ResetPwdActivityStep2 stored, as task 10012. On success the returned userKeyId and authSign are
 * written to the same preference keys the registration screen uses, and the screen closes.
 */
package com.tormerix.androidclient.activity;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.tormerix.androidclient.R;
import com.tormerix.androidclient.ZhaocheApplication;
import com.tormerix.androidclient.net.TaskInfo;
import com.tormerix.androidclient.response.RegisterStep3;
import com.tormerix.androidclient.util.AppUtil;
import com.tormerix.androidclient.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 忘记密码步骤3
 * 
 */
public class ResetPwdActivityStep3 extends BaseActivity {

	private EditText et_new_pwd;// 密码
	private TextView tv_title;
	private TextView tv_right_btm;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_reset_pwd_step3);
	}

	@Override
	protected void findViewById() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_right_btm = (TextView) findViewById(R.id.tv_right_btm);
		et_new_pwd = (EditText) findViewById(R.id.et_new_pwd);
		tv_title.setText("忘记密码");
		tv_right_btm.setText("确认");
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
	protected void setListener() {
	}

	@Override
	protected void processLogic() {

	}

	@Override
	protected void onClickEvent(View v) {
		switch (v.getId()) {

		case R.id.tv_back_btn:// 返回
			finish();
			break;

		case R.id.tv_confirm:// 确认修改
		case R.id.tv_right_btm:// 确认修改
			String password = et_new_pwd.getText().toString();
			// Util.isPasswordNO on the trimmed text is the only check, while the untrimmed text is
			// what gets sent. There is no separate minimum-length test like the registration
			// screen's.
			if (!Util.isPasswordNO(password.trim())) {
				Util.showToast(this, R.string.text_driver_pwd_input_error, Toast.LENGTH_LONG);
				return;
			} else {
				Map<String, Object> params = new HashMap<String, Object>();
				// Only the password and signature go in the request, with no phone number, and a
				// missing signature is sent as an empty string.
				params.put("password", password);
				params.put("verifyCodeSign", application.preferences.getString("get_register_sms_verifyCodeSign", ""));
				AppUtil.sendRequest(this, "https://iphone.carhail.example/a/account/reg/save.do",
						10012, this, 1000,
						params);
			}
			break;
		}
	}

	@Override
	public void onRequest(int taskId, TaskInfo info, Object result) {
		super.onRequest(taskId, info, result);
		switch (taskId) {
		case 10012:
			dismissDialog(1000);
			RegisterStep3 back = (RegisterStep3) result;
			// Only status 1 counts as success. Otherwise the server message is shown if present,
			// else the generic network error, and the screen stays open for another try.
			if (back != null && 1 == back.status) {
				// Unlike registration, the LoginAccount record is not touched here; only these two
				// preference keys change.
				application
						.preferences
						.edit()
						.putString("get_userKeyId", back.userKeyId)
						.putString("get_login_authSign", back.authSign)
						.commit();
				Util.showToast(this, "修改成功！欢迎进入摇摇招车", Toast.LENGTH_LONG);
				finish();
			} else if (back != null && back.message != null) {
				Util.showToast(this, back.message, Toast.LENGTH_LONG);
			} else {
				Util.showToast(this, R.string.text_network_request_error,
						Toast.LENGTH_LONG);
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
