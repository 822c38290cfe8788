/*
 * Lets the user enter or confirm a passenger's name and mobile number. The fields are filled from
 * the launching intent, from a contact picked in MyContactActivity, or, in send-car mode, from the
 * last values saved in the application preferences. On confirm the number must be non-empty and
 * pass Util.isMobileNO. The values are then written back into the same intent, which is either
 * forwarded to UpAndDownCarAddressActivity or returned to the caller with result code 100005. The
 * confirmed entries are saved so the next send-car visit starts prefilled.
 */
package com.tormerix.androidclient.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.tormerix.androidclient.Constants;
import com.tormerix.androidclient.R;
import com.tormerix.androidclient.ZhaocheApplication;
import com.tormerix.androidclient.net.INetCallback;
import com.evtaza.tools.system.LogUtil;
import com.tormerix.androidclient.util.Util;
import com.evtaza.tools.system.ActivityUtils;

import java.util.ArrayList;

public class PushtaskPassengerInfo extends BaseActivity implements Constants, INetCallback {
	private EditText et_userName, et_userPhoneNumber;
	private TextView tv_title, tv_top_OK_btn;
	/**
	 * Holds the launching intent so the confirm step can add extras to it and reuse it as the
	 * forward or result intent.
	 */
	private Intent intent;
	/**
	 * True when launched with extra_menu_id_sendcar; it chooses between forwarding to address
	 * selection and returning a result.
	 */
	private boolean isSendCar;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_pushtask_passenger_info);
	}

	@Override
	protected void findViewById() {
		et_userName = (EditText) this.findViewById(R.id.et_userName2);
		et_userPhoneNumber = (EditText) this.findViewById(R.id.et_userPhoneNumber2);
		tv_title = (TextView) this.findViewById(R.id.tv_title);
		tv_top_OK_btn = (TextView) this.findViewById(R.id.tv_right_btm);

	}

	@Override
	protected void setListener() {
	}

	@Override
	protected void processLogic() {

		intent = getIntent();
		String userName = intent.getStringExtra("userName");
		String userPhoneNumber = intent.getStringExtra("userPhoneNumber");
		et_userName.setText(userName);
		et_userPhoneNumber.setText(userPhoneNumber);
		isSendCar = getIntent().getBooleanExtra("extra_menu_id_sendcar", false);
		// In send-car mode the saved preference values replace whatever the intent supplied, even
		// when the saved values are empty strings.
		if (isSendCar) {
			et_userPhoneNumber.setText(ZhaocheApplication.getInstance().preferences.getString("PushtaskPassengerInfo_PhoneNumber", ""));
			et_userName.setText(ZhaocheApplication.getInstance().preferences.getString("PushtaskPassengerInfo_name", ""));
		}
		// Moves the cursor to the end of any prefilled text, so typing adds to it.
		if (!"".equals(et_userName.getText()) && et_userName.getText() != null) {
			et_userName.setSelection(et_userName.getText().length());
		}
		if (!"".equals(et_userPhoneNumber.getText()) && et_userPhoneNumber.getText() != null) {
			et_userPhoneNumber.setSelection(et_userPhoneNumber.getText().length());
		}
		tv_title.setText("乘客信息");
		tv_top_OK_btn.setText("确定");
		LogUtil.e(et_userName.getText().toString() + et_userPhoneNumber.getText().toString());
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
		case R.id.tv_OK:
		case R.id.tv_right_btm:

			if (TextUtils.isEmpty(et_userPhoneNumber.getText().toString().trim())) {
				Util.showToast(PushtaskPassengerInfo.this, "请输入电话号码", Toast.LENGTH_LONG);
			} else if (!Util.isMobileNO(et_userPhoneNumber.getText().toString().trim())) {
				Util.showToast(PushtaskPassengerInfo.this, R.string.text_input_mobile_not_phone_number, Toast.LENGTH_LONG);

			} else {
				intent.putExtra("userName", et_userName.getText().toString());
				intent.putExtra("userPhoneNumber", et_userPhoneNumber.getText().toString());
				if (isSendCar) {
					// 送车选定乘客进入选择城市界面
					intent.setClass(PushtaskPassengerInfo.this, UpAndDownCarAddressActivity.class);
					// The forwarded intent still carries this activity's original extras,
					// including the send-car flag, plus the confirmed name and number.
					startActivityForResult(intent, 1013);
				} else {
					// 叫车选定乘客返回发布界面
					setResult(100005, intent);
					finish();
				}
				// 隐藏软键盘
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				// The keyboard is hidden and the values saved after startActivityForResult or
				// finish; those calls only queue the transition, so this code still runs.
				imm.hideSoftInputFromWindow(et_userName.getWindowToken(), 0);
				imm.hideSoftInputFromWindow(et_userPhoneNumber.getWindowToken(), 0);
				// 记录输入的电话号码和姓名
				ZhaocheApplication.getInstance().preferences.edit().putString("PushtaskPassengerInfo_PhoneNumber", et_userPhoneNumber.getText().toString()).commit();
				ZhaocheApplication.getInstance().preferences.edit().putString("PushtaskPassengerInfo_name", et_userName.getText().toString()).commit();
			}

			break;
		case R.id.tv_back_btn:
			finish();
			break;
		case R.id.select_addbook:
			// 打开通信录界面
			startActivityForResult(new Intent(PushtaskPassengerInfo.this, MyContactActivity.class), 55);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		// When the returning screen reports result code 1013, this screen closes as well.
		case 1013:
			finish();
			break;
		// A picked contact fills both fields with the returned nick and mobile values and replaces
		// what was typed; the user must still confirm.
		case 55:// 通讯录选中的联系人
			et_userName.setText(data.getStringExtra("nick"));
			et_userPhoneNumber.setText(data.getStringExtra("mobile"));
			break;
		}
	}

	@Override
	protected void saveActivity() {
		ArrayList<Activity> activityList = ZhaocheApplication.getInstance().getActivity();
		activityList.add(this);
	}

}
