/*
 * Second registration step: the user types the code received by SMS, and it is sent to the server
 * for checking together with the phone number saved by step one. On a status of 1, the returned
 * verifyCodeSign and the entered code are stored in the application preferences,
 * RegisterActivityStep3 opens and this screen finishes. Otherwise the server message or a generic
 * network error is shown. Back only finishes, which returns to step one to request a new code.
 */
package com.tormerix.androidclient.activity;

import android.app.Activity;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.tormerix.androidclient.Constants;
import com.tormerix.androidclient.R;
import com.tormerix.androidclient.ZhaocheApplication;
import com.tormerix.androidclient.net.INetCallback;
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
 * 注册步骤二
 */
public class RegisterActivityStep2 extends BaseActivity implements Constants, INetCallback {
	private EditText et_dentifyingcode;
	private String verifyCode;
	private TextView tv_register_text1;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_register_step2);
	}

	@Override
	protected void findViewById() {
		et_dentifyingcode = (EditText) findViewById(R.id.et_dentifyingcode);
		tv_register_text1 = (TextView) findViewById(R.id.tv_register_text1);
	}

	@Override
	protected void setListener() {
	}

	@Override
	protected void processLogic() {
		// The hint tells the user to go back one step if no code arrives within two minutes; the
		// red text is only styled and is not a link.
		tv_register_text1.setText(Html.fromHtml("如果2分钟内没有找到，可以返回<font color=\"#ff0000\">上一步</font>重新获取。"));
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
		case R.id.ib_top_identifyingcode:
		case R.id.ib_centre_identifyingcode:
			// 表单验证
			verifyCode = et_dentifyingcode.getText().toString();
			// Whitespace-only input counts as empty, but the untrimmed text is what gets sent and
			// stored.
			if (TextUtils.isEmpty(verifyCode.trim())) {
				Util.showToast(RegisterActivityStep2.this, R.string.text_input_hint, Toast.LENGTH_LONG);
			} else {
				// 请求服务器验证验证码
				String phoneNumber = application.preferences.getString("login_phoneNumber", "");
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("verifyCode", verifyCode);
				params.put("phoneNumber", phoneNumber);
				AppUtil.sendRequest(RegisterActivityStep2.this, "https://iphone.carapp.example/a/account/reg/checkVerifyCode.do",
						10011, this, 1000, params);
			}
			break;
		case R.id.ib_back:
			// 跳转至注册一界面
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onRequest(int requestCode, TaskInfo task, Object result) {
		// Unlike step one, this calls the base onRequest for every request code, not only 10011.
		super.onRequest(requestCode, task, result);
		switch (requestCode) {
		case 10011:
			dismissDialog(1000);
			if (result == null) {
				Util.showToast(RegisterActivityStep2.this, R.string.text_network_request_error, Toast.LENGTH_LONG);
			} else {
				RegisterStep2 response = (RegisterStep2) result;
				if (response != null && 1 == response.status) {
					// 跳转到注册第三步
					application.preferences.edit().putString("get_register_sms_verifyCodeSign", response.verifyCodeSign).putString("register_verifyCode", verifyCode).commit();
					Util.showToast(RegisterActivityStep2.this, response.message, Toast.LENGTH_LONG);
					ActivityUtils.switchTo(RegisterActivityStep2.this, RegisterActivityStep3.class);
					this.finish();
					LogUtil.e("获取验证码成功！");
				} else if (response != null && response.message != null) {
					Util.showToast(RegisterActivityStep2.this, response.message, Toast.LENGTH_LONG);
				} else {
					Util.showToast(RegisterActivityStep2.this, R.string.text_network_request_error, Toast.LENGTH_LONG);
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
