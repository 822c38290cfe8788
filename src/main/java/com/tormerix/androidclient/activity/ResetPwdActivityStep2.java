/*
 * Second password-reset screen: it sends the typed verification code, together with the phone
 * number saved by ResetPwdActivityStep1, for checking as task 10011. A passed check stores the
 * returned verifyCodeSign under get_register_sms_verifyCodeSign. That is the key
 * ResetPwdActivityStep3 sends back with the new password, and the screen then opens that step and
 * closes itself.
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
import com.tormerix.androidclient.response.RegisterStep2;
import com.tormerix.androidclient.util.AppUtil;
import com.evtaza.tools.system.LogUtil;
import com.tormerix.androidclient.util.Util;
import com.evtaza.tools.system.ActivityUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 忘记密码步骤2
 * 
 */
public class ResetPwdActivityStep2 extends BaseActivity {

	private TextView et_verifyCode;// 验证码

	/** 验证码 **/
	private String verifyCode;
	private TextView tv_title;
	private TextView tv_right_btm;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_reset_pwd_step2);
	}

	@Override
	protected void findViewById() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_right_btm = (TextView) findViewById(R.id.tv_right_btm);
		et_verifyCode = (TextView) findViewById(R.id.et_verifyCode);
		tv_title.setText("忘记密码");
		tv_right_btm.setText("验证");
	}

	@Override
	protected void setListener() {
	}

	@Override
	protected void processLogic() {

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
	protected void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.tv_back_btn:// 返回
			finish();
			break;

		case R.id.tv_verification:// 验证
		case R.id.tv_right_btm:// 验证
			verifyCode = et_verifyCode.getText().toString();
			// Blankness is judged on the trimmed code, but the untrimmed text is what gets sent.
			if (TextUtils.isEmpty(verifyCode.trim())) {
				Util.showToast(this, R.string.text_input_hint, Toast.LENGTH_LONG);
				return;

			} else {
				// 验证验证码是否相同
				String phoneNumber = application.preferences.getString("login_phoneNumber",
						"");// 手机号
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("verifyCode", verifyCode);
				params.put("phoneNumber", phoneNumber);
				AppUtil.sendRequest(this, "https://iphone.carhail.example/a/account/reg/checkVerifyCode.do",
						10011, this, 1000,
						params);
			}
			break;
		}
	}

	@Override
	public void onRequest(int taskId, TaskInfo info, Object result) {
		super.onRequest(taskId, info, result);
		switch (taskId) {
		case 10011:
			dismissDialog(1000);
			RegisterStep2 back = (RegisterStep2) result;
			// Only status 1 counts as success. Any other status shows the server's message when it
			// has one, and a null result shows the generic network error. In both of those cases
			// the screen stays open for another try.
			if (back != null && 1 == back.status) {
				application.preferences.edit().putString("get_register_sms_verifyCodeSign", back.verifyCodeSign).commit();
				Util.showToast(this, back.message, Toast.LENGTH_LONG);
				// Because this screen finishes after opening step 3, it is no longer open behind
				// it.
				ActivityUtils.switchTo(this, ResetPwdActivityStep3.class);
				finish();
				LogUtil.e("获取验证码成功！");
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
