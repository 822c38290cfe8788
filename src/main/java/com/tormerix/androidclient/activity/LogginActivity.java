/*
 * Runs the sign-in screen. The user types a phone number, asks for a code, then enters that code
 * and an optional inviter number. onClick checks these inputs, builds a Gson JSON body and posts
 * it with FinalHttp. The reply comes back through onRequest, keyed by request id 1011 for the code
 * request and 1001 for the login. A good login saves the account, turns on auto-login and goes
 * either to a pending order or to the map screen. Text watchers keep the login button enabled only
 * for an 11-character number with a 4-character code, and onSizeChange hides decoration while the
 * soft keyboard is shown.
 */
package com.tormerix.androidclient.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.igexin.slavesdk.MessageManager;
import com.umeng.analytics.MobclickAgent;
import com.tormerix.androidclient.DataTranslator;
import com.tormerix.androidclient.LoginAccountDB;
import com.tormerix.androidclient.ZhaocheApplication;
import com.tormerix.androidclient.MyAsynHttpCallBack;
import com.tormerix.androidclient.R;
import com.tormerix.androidclient.diyview.widget.InputMethodRelativeLayout;
import com.tormerix.androidclient.diyview.widget.MyEditText;
import com.tormerix.androidclient.response.LoginResponse;
import com.tormerix.androidclient.util.Util;
import com.evtaza.tools.database.ShareDB;
import com.evtaza.tools.system.ActivityUtils;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

/**
 * Implements OnSizeChangedListener so the root InputMethodRelativeLayout can report the soft
 * keyboard showing or hiding through onSizeChange.
 */
public class LogginActivity extends BaseActivity implements
		InputMethodRelativeLayout.OnSizeChangedListener {
	/**
	 * Fields annotated with click = "onClick" send their clicks to onClick below, which picks the
	 * action by view id.
	 */
	@ViewInject(click = "onClick", id = R.id.btn_left)
	Button btn_left;
	@ViewInject(click = "onClick", id = R.id.btn_right)
	Button btn_right;
	@ViewInject(id = R.id.tv_title)
	TextView tv_title;
	@ViewInject(id = R.id.et_inviter)
	MyEditText et_inviter;
	@ViewInject(id = R.id.et_account)
	MyEditText et_account;
	@ViewInject(id = R.id.et_verification)
	MyEditText et_verification;
	@ViewInject(click = "onClick", id = R.id.btn_verification)
	Button btn_verification;
	@ViewInject(click = "onClick", id = R.id.btn_login)
	Button btn_login;
	@ViewInject(click = "onClick", id = R.id.btn_register)
	Button btn_register;
	@ViewInject(click = "onClick", id = R.id.btn_lookme)
	Button btn_lookme;
	
	@ViewInject(id = R.id.iv_titleLogo)
	ImageView iv_titleLogo;
	
	@ViewInject(id = R.id.iv_car)
	ImageView iv_car;
	@ViewInject(id = R.id.iv_xxdyyzc)
	ImageView iv_xxdyyzc;
	@ViewInject(id = R.id.main)
	InputMethodRelativeLayout layout;
	@ViewInject(id = R.id.top_main_box)
	LinearLayout top_main_box;
	@ViewInject(click = "onClick", id = R.id.tv_service_protocol)
	TextView tv_service_protocol;
	private Handler mHandler = new Handler();
	/**
	 * Shared key-value store, used here to set the isAutoLogin flag after a good login.
	 */
	private ShareDB mySPDB = ZhaocheApplication.getShareDB();
	/**
	 * Saved account loaded in ini; its phone number fills the account field.
	 */
	private LoginAccountDB mLoginAccount;
	/**
	 * Empty means no inviter; it is sent as-is in the login request, so the server gets "" in that
	 * case.
	 */
	private String inviter = "";
	private float density;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loggin);
		density = getResources().getDisplayMetrics().density;
		// Registers this activity so the layout calls onSizeChange when the keyboard changes the
		// layout's size.
		layout.setOnSizeChangedListener(this);
		MobclickAgent.onError(this);
		// ini reads the injected views, so it has to run after setContentView.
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
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ZhaocheApplication.exit();
		}
		// Returns true for Back so the default finish is skipped after the app exit; every other
		// key goes to the superclass.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		String phoneNumber;
		String Verification;
		Gson gson = new Gson();
		Intent i = new Intent();
		AjaxParams mAjaxParams;
		Map<String, Object> o01Map;
		Map<String, Object> jsonMap;
		FinalHttp fh;
		switch (v.getId()) {
		// Checks run in order: an empty number shows one toast, a number that fails
		// Util.isMobileNO shows another, and only a valid number is posted, with the code fields
		// left blank.
		case R.id.btn_verification:
			phoneNumber = et_account.getText().toString().trim();
			if (TextUtils.isEmpty(et_account.getText().toString().trim())) {
				ActivityUtils.show(
						LogginActivity.this,
						getResources().getString(R.string.et_verification_toast));
			} else if (!Util.isMobileNO(et_account.getText().toString().trim())) {
				ActivityUtils.show(
						LogginActivity.this,
						getResources().getString(
								R.string.et_verification_num_toast));
			} else {
				mAjaxParams = new AjaxParams();
				// LinkedHashMap keeps the inner keys in insertion order, so the body is
				// {"l01":{"aa":phone,"ab":"","ac":""}}, sent as a single form field named "json".
				o01Map = new LinkedHashMap<String, Object>();
				jsonMap = new HashMap<String, Object>();
				jsonMap.put("l01", o01Map);
				o01Map.put("aa", phoneNumber);
				o01Map.put("ab", "");
				o01Map.put("ac", "");
				mAjaxParams.put("json", gson.toJson(jsonMap));
				fh = new FinalHttp();
				// Request id 1011 sends the reply to the 1011 branch of onRequest, which starts
				// the resend countdown.
				fh.post("https://iphone.carhail.example/a/interface/iph/Login/login.do?o=getVerifyCode", mAjaxParams,
						new MyAsynHttpCallBack(this, 1011,
								LogginActivity.this, true, true).progress(true, 5));
			}
			break;
		// Login checks run in order. A missing or invalid phone returns with no message. A code
		// shorter than 4 characters shows a toast. The inviter is checked only when it is
		// non-empty; it must be a valid mobile number and must differ from the user's own number.
		case R.id.btn_login:
			inviter = et_inviter.getText().toString().trim();
			phoneNumber = et_account.getText().toString().trim();
			// The code is not trimmed, so spaces count toward the 4-character minimum.
			Verification = et_verification.getText().toString();
			MobclickAgent.onEvent(this, "clickLoginBtn");
			if (TextUtils.isEmpty(phoneNumber.trim())
					|| !Util.isMobileNO(phoneNumber.trim())) {
				return;
			} else if (Verification == null || Verification.length() < 4
					|| TextUtils.isEmpty(Verification.trim())
					|| TextUtils.isEmpty(Verification.trim())) {
				ActivityUtils.show(LogginActivity.this, "请输入4位验证码");
				return;
			} else if (!"".equals(inviter)) {
				if (!Util.isMobileNO(inviter)) {
					ActivityUtils.show(this, "请输入合法的邀请人手机号");
					return;
				} else if (phoneNumber.equals(inviter)) {
					ActivityUtils.show(this, "邀请人不能为自己！");
					return;
				}
			}
			mAjaxParams = new AjaxParams();
			o01Map = new LinkedHashMap<String, Object>();
			jsonMap = new HashMap<String, Object>();
			// Same JSON shape as the code request but under "l02", with the code in "ab" and the
			// inviter added last.
			jsonMap.put("l02", o01Map);
			o01Map.put("aa", phoneNumber);
			o01Map.put("ab", Verification);
			o01Map.put("ac", "");
			o01Map.put("ad", "");
			o01Map.put("ae", "");
			o01Map.put("inviter", inviter);
			mAjaxParams.put("json", gson.toJson(jsonMap));
			fh = new FinalHttp();
			fh.post("https://iphone.carhail.example/a/interface/iph/Login/login.do?o=loginVerify", mAjaxParams,
					new MyAsynHttpCallBack(this, 1001,
							LogginActivity.this, true, true)
							.progress(true, 5));
			break;
		case R.id.btn_register:
			ActivityUtils.switchTo(this, RegisterActivityStep1.class);
			break;
		case R.id.btn_lookme:
			MobclickAgent.onEvent(this, "cliclHaveALookBtn");
			i.setClass(this, ShowMyLocationActivity.class);
			// Opens the map screen with extra_islookmestate set to true, without any login.
			i.putExtra("extra_islookmestate", true);
			ActivityUtils.switchTo(this, i);
			break;
		case R.id.tv_service_protocol:
			// Shows the user agreement in the web-view activity, which reads its title and address
			// from the extras.
			i.setClass(this, DefaultWebViewAcitivity.class);
			i.putExtra("title", "用户协议");
			i.putExtra("webUrl",
					"http://wap.carhail.example/help/user/securityPact.html");
			ActivityUtils.switchTo(this, i);
			break;

		default:
			break;
		}
	}

	/**
	 * Receives parsed replies from MyAsynHttpCallBack, routed by the id given when the request was
	 * posted; a null login result does nothing.
	 */
	@Override
	public void onRequest(int requestId, Object result) {
		switch (requestId) {
		case 1001:
			if (result != null) {
				LoginResponse login = (LoginResponse) result;
				if (login.status == 1) {
					// The phone number saved comes from the input field; the other account values
					// come from the response.
					LoginAccountDB myAccount = new LoginAccountDB(
							login.authSign, et_account.getText().toString().trim(),
							login.userKeyId, login.pk, login.balance);
					LoginAccountDB.save(this, myAccount);
					// The balance is divided by 100 before it is kept as the application-wide
					// money value.
					ZhaocheApplication.getInstance().money = (myAccount.balance / 100);
					// Setting isAutoLogin to true here is reversed by the logout action in
					// MoreActivity.
					mySPDB.save("isAutoLogin", true);
					/* 如果有未完成订单，跳转等待司机接单页面 */
					if (!"".equals(login.notFinishOrderNo)
							&& login.notFinishOrderNo != null) {
						// Pending order with orderStatus "0" opens WaitActivity with the order and
						// service type. "2" does the same plus isWaitDriver true. Any other status
						// falls through to the map screen.
						Intent i = new Intent();
						if ("0".equals(login.orderStatus)) {
							i.setClass(this, WaitActivity.class);
							i.putExtra("useCarType", login.serviceType);
							i.putExtra("orderNo", login.notFinishOrderNo);
							startActivity(i);
							// finish removes the login screen from the back stack, and the break
							// skips the keyboard hiding and map navigation below.
							finish();
							break;
						} else if ("2".equals(login.orderStatus)) {
							i.setClass(this, WaitActivity.class);
							i.putExtra("orderNo", login.notFinishOrderNo);
							i.putExtra("useCarType", login.serviceType);
							i.putExtra("isWaitDriver", true);
							startActivity(i);
							finish();
							break;
						}
					}
					// With no pending order handled above, the keyboard is hidden and the map
					// screen opens; this activity is not finished here.
					InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
					// 隐藏软键盘
					imm.hideSoftInputFromWindow(layout.getWindowToken(), 0);
					ActivityUtils.switchTo(this, ShowMyLocationActivity.class);
				} else {
					// On failure the server's message is shown, or "网络异常" when it is empty.
					if (TextUtils.isEmpty(login.message)) {
						ActivityUtils.show(this, "网络异常");
					} else {
						ActivityUtils.show(this, login.message);
					}
				}
			}
			break;
		case 1011:
			// Only when defaultResponseHandle accepts the reply does the countdown start, 30 steps
			// of 1 second, with focus moved to the code field.
			if (DataTranslator.defaultResponseHandle(this, result, true)) {
				new TimingTask().execute(30, 1);// 启动一个倒计时，计时会显示在发送按钮上
				// 得到焦点 检验操作
				et_verification.requestFocus();
			}
			break;
		}
	}


	/**
	 * Fetched again on each ACTION_UP in onTouchEvent.
	 */
	private InputMethodManager inputMethodManager;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A touch released on an area no child view handles hides the soft keyboard.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(getWindow()
					.getDecorView().getWindowToken(), 0);
		}
		return super.onTouchEvent(event);
	}

	/**
	 * 设置按钮是否可用及其对应的背景和文字颜色
	 */
	private void unusedBtn(Button btn, boolean unused) {

		// true disables the button and greys it out; false enables it with the yellow background
		// and black text.
		if (unused) {
			btn.setEnabled(false);
			btn.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.unused));
			btn.setTextColor(getResources().getColor(R.color.grayDark));
		} else {
			btn.setEnabled(true);
			btn.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.yellow_btn_src));
			btn.setTextColor(getResources().getColor(R.color.black));
		}
	}

	/**
	 * 手机号为11位且验证码为4位时登录按钮才可点
	 */
	private void verificationText() {
		// Checks length only, e.g. "1380013800" (10 characters) keeps login disabled, and 11
		// characters plus a 4-character code enables it; onClick checks the number's format.
		if (et_account.getText().toString().trim().length() != 11) {
			unusedBtn(btn_login, true);
		} else if (et_verification.getText().toString().trim().length() != 4) {
			unusedBtn(btn_login, true);
		} else {
			unusedBtn(btn_login, false);
		}
	}

	@Override
	void ini() {
		mLoginAccount = LoginAccountDB.get(this);
		btn_left.setVisibility(View.INVISIBLE);
		btn_right.setVisibility(View.INVISIBLE);
		tv_title.setVisibility(View.GONE);
		iv_titleLogo.setVisibility(View.VISIBLE);
		// The number is filled in before the watchers are added, so the button state is only set
		// on the first later edit.
		et_account.setText(mLoginAccount.phoneNumber);
		// 初始化数据推送服务
		MessageManager.getInstance().initialize(getApplicationContext());

		// Both fields call verificationText on every change, so the login button always follows
		// the current contents of both fields.
		et_account.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				verificationText();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		et_verification.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				verificationText();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

	}

	@Override
	public void onSizeChange(boolean isShow) {
		// While the keyboard is shown, resolution class 1 also hides the top box. Every class
		// hides the car image, the look button, the agreement link and iv_xxdyyzc. Classes other
		// than 1 also clear the layout padding.
		if (isShow) {
			switch (Util.getResolution(this)) {
			case 1:
				top_main_box.setVisibility(View.GONE);
				iv_car.setVisibility(View.GONE);
				break;
			case 2:
			case 3:
			case 4:
				iv_car.setVisibility(View.GONE);
				layout.setPadding(0, 0, 0, 0);
				break;

			default:
				iv_car.setVisibility(View.GONE);
				layout.setPadding(0, 0, 0, 0);
				break;
			}

			btn_lookme.setVisibility(View.GONE);
			tv_service_protocol.setVisibility(View.GONE);
			iv_xxdyyzc.setVisibility(View.GONE);
		} else {
			// Keyboard hidden: every element hidden above is shown again and the padding is
			// cleared.
			top_main_box.setVisibility(View.VISIBLE);
			tv_service_protocol.setVisibility(View.VISIBLE);
			btn_lookme.setVisibility(View.VISIBLE);
			iv_xxdyyzc.setVisibility(View.VISIBLE);
			iv_car.setVisibility(View.VISIBLE);
			layout.setPadding(0, 0, 0, 0);
		}
	}

	//验证码计时器
	private class TimingTask extends AsyncTask<Integer, Integer, String> {

		/**
		 * Counts down from params[0] to 1 and sleeps params[1] seconds at each step; with (30, 1)
		 * the button shows (30) down to (1) over about 30 seconds.
		 */
		@Override
		protected String doInBackground(Integer... params) {

			int i;
			for (i = params[0]; i > 0; i--) {
				publishProgress(i);
				try {
					Thread.sleep(params[1] * 1000);
					publishProgress(i);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			super.onProgressUpdate(progress);
			btn_verification.setText("(" + progress[0] + ")");
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			btn_verification.setEnabled(false);
			btn_verification.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.unused));
			btn_verification.setTextColor(getResources().getColor(
					R.color.grayDark));
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			btn_verification.setText("获取验证码");
			btn_verification.setEnabled(true);
			btn_verification.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.gray_btn_src));
			btn_verification.setTextColor(getResources().getColor(
					R.color.lightBlue));
		}
	}
}
