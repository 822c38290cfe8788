/*
 * Phone-number and SMS-code login screen: the user asks for a code, waits out a 30-second resend
 * countdown, then logs in with the number, the code and an optional inviter number. Requests go
 * out through AppUtil with a numeric id, and each reply comes back to onRequest, where that id
 * chooses the handler. A successful login saves a LoginAccount and the auto-login flag, opens
 * ShowMyLocationActivity and finishes this screen. The countdown runs on a Timer thread and
 * reaches the views only through messages to the Handler. The typed number is written to
 * preferences in onPause and read back in onResume.
 */
package com.tormerix.androidclient.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.igexin.slavesdk.MessageManager;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.umeng.update.UpdateStatus;
import com.tormerix.androidclient.R;
import com.tormerix.androidclient.ZhaocheApplication;
import com.tormerix.androidclient.bean.LoginAccount;
import com.tormerix.androidclient.net.TaskInfo;
import com.tormerix.androidclient.response.BaseResponse;
import com.tormerix.androidclient.response.Login;
import com.tormerix.androidclient.util.AppUtil;
import com.evtaza.tools.system.LogUtil;
import com.tormerix.androidclient.util.OsUtil;
import com.tormerix.androidclient.util.Util;
import com.evtaza.tools.system.ActivityUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class NewLoginActivity extends BaseActivity {

	private TextView tv_title;
	private TextView tv_right_btm;
	private TextView tv_back_btn;
	private CheckBox cb_autologin;
	private TextView tv_forget_password;
	private TextView tv_getVerifyCode;
	private TextView tv_accept_service_protocol;
	private ImageButton ib_register_long;
	private ImageButton ib_register;
	private EditText et_phoneNumber; // 登录用户帐号
	private EditText et_verifyCode;		// 短信验证码
	private EditText et_inviter;		// 邀请人
	private Button btn_login_long;
	/**
	 * Shared request body. It is cleared before each request so that only one nested block, "l01"
	 * for a code request or "l02" for a login, is sent.
	 */
	private Map<String, Object> params = new HashMap<String, Object>();	// 客户端请求服务器的参数封装
	private boolean autoLoginFlag;
	private Dialog dialog;
	private String phoneNumber;
	private String password;

	/**
	 * Static pointer to the most recently laid-out instance, assigned in loadViewLayout.
	 */
	private static NewLoginActivity instance;

	/**
	 * Created again after each successful code request, and cancelled when the countdown ends and
	 * in onDestroy.
	 */
	private Timer localTimer;
	private String mAccount; // 帐号
	private String mVerifyCode;  // 验证码
	
	/**
	 * Time of the last back press that showed the exit toast. Starting at 0 means the first press
	 * always shows the toast, because the current time minus 0 is far above 2000.
	 */
	private long exitTime = 0;// 退出
	private ProgressDialog m_Dialog;
	
	/**
	 * Values for Message.what, sent from LocalTimerTask and matched in the handler's switch.
	 */
	private static final int UPDATE_UI_END_TIME = 1008;// 刷新倒计时
	private static final int UPDATE_UI_END = 1009;// 倒计时结束，恢复获取验证码
	
	/**
	 * Returns null until some instance has run loadViewLayout.
	 */
	public static NewLoginActivity getInstance() {
		return instance;
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_login);
		instance = this;
	}

	@Override
	protected void findViewById() {

		cb_autologin = (CheckBox) findViewById(R.id.cb_autologin);
		tv_forget_password = (TextView) findViewById(R.id.tv_forget_password);
		tv_getVerifyCode = (TextView) findViewById(R.id.tv_getVerifyCode);
		tv_accept_service_protocol = (TextView) findViewById(R.id.tv_accept_service_protocol);
		tv_accept_service_protocol.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		et_phoneNumber = (EditText) findViewById(R.id.et_account);
		et_verifyCode = (EditText) findViewById(R.id.et_verifyCode);
		ib_register_long =   (ImageButton) findViewById(R.id.ib_register_long);
		ib_register =   (ImageButton) findViewById(R.id.ib_register);
		// The forgot-password link and the long register button start hidden, so their click cases
		// only fire if something later makes them visible.
		tv_forget_password.setVisibility(View.GONE);
		ib_register_long.setVisibility(View.GONE);
		ib_register.setClickable(false);
		et_inviter = (EditText) findViewById(R.id.et_inviter);
		btn_login_long = (Button) findViewById(R.id.btn_login_long);

	}

	@Override
	protected void setListener() {
		// Remote config value read through the analytics agent. A missing or empty value keeps the
		// default 2, a non-numeric value makes parseInt throw NumberFormatException, and only 3
		// turns on the manual update check below.
		String temp_UpdateID = MobclickAgent.getConfigParams(this, "upDateID");
		int upDateID = 2;
		if (temp_UpdateID != null && !"".equals(temp_UpdateID)) {
			upDateID = Integer.parseInt(temp_UpdateID);
		}
		if (upDateID == 3) {
			// The check is allowed on any network and the automatic popup is off, so the listener
			// decides: a dialog for Yes or NoneWifi, a toast on Timeout, and nothing for any other
			// status.
			UmengUpdateAgent.setUpdateOnlyWifi(false);
			UmengUpdateAgent.setUpdateAutoPopup(false);
			UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
				@Override
				public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
					switch (updateStatus) {
					case UpdateStatus.Yes: // has update
						UmengUpdateAgent.showUpdateDialog(NewLoginActivity.this, updateInfo);
						break;
					case UpdateStatus.NoneWifi: // none wifi
						UmengUpdateAgent.showUpdateDialog(NewLoginActivity.this, updateInfo);
						break;
					case UpdateStatus.Timeout: // time out
						Toast.makeText(NewLoginActivity.this, "更新检测超时", Toast.LENGTH_SHORT).show();
						break;
					default:
						break;
					}
				}

			});
			// Starts the check; its outcome reaches onUpdateReturned above.
			UmengUpdateAgent.update(this);

		}
		
		
		// The two watchers apply the same rule: the login button is enabled only when both trimmed
		// fields are non-empty. For example, a number "13800000000" with a code of "  " keeps it
		// disabled.
		et_phoneNumber.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				if("".equals(et_phoneNumber.getText().toString().trim())||"".equals(et_verifyCode.getText().toString().trim())){
					btn_login_long.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_btn_long_login_prohibit));
					btn_login_long.setFocusable(false);
					btn_login_long.setClickable(false);
				}else{
					btn_login_long.setBackgroundDrawable(getResources().getDrawable(R.drawable.login_btn_long_src));
					btn_login_long.setFocusable(true);
					btn_login_long.setClickable(true);
				}
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				
				
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				
				
			}
		});
		// Mirror of the phone watcher, so editing either field re-evaluates the button.
		et_verifyCode.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				if("".equals(et_phoneNumber.getText().toString().trim())||"".equals(et_verifyCode.getText().toString().trim())){
					btn_login_long.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_btn_long_login_prohibit));
					btn_login_long.setFocusable(false);
					btn_login_long.setClickable(false);
				}else{
					btn_login_long.setBackgroundDrawable(getResources().getDrawable(R.drawable.login_btn_long_src));
					btn_login_long.setFocusable(true);
					btn_login_long.setClickable(true);
				}			
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				
				
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				
				
			}
		});
	}

	@Override
	protected void processLogic() {
		// 初始化推送
		MessageManager.getInstance().initialize(getApplicationContext());
		// mLoginAccount comes from the base class. This prefill can be overwritten in onResume,
		// which sets the field from the saved temp_save_account value.
		if (mLoginAccount.phoneNumber != null) {
			et_phoneNumber.setText(mLoginAccount.phoneNumber);
			et_phoneNumber.setSelection(et_phoneNumber.getText().length());
		}
	}

	@Override
	protected void onClickEvent(View v) {
		// Intent shared by the navigation cases. Cases that don't navigate leave it unused.
		Intent intent = new Intent();
		// Read on every click before the switch, so each case sees the current text of the phone
		// field, trimmed.
		mAccount = et_phoneNumber.getText().toString().trim();
		switch (v.getId()) {
		case R.id.tv_getVerifyCode: // 获取验证码
			// 友盟-点击获取按钮
			MobclickAgent.onEvent(this, "clickGetVeriCodeBtn");
			// The number is checked in order: first for emptiness, then for mobile-number format,
			// and the request goes out only if both pass.
			if (TextUtils.isEmpty(mAccount.trim())) {
				ActivityUtils.show(this, getResources().getString(R.string.text_input_mobile));
			}else if (!Util.isMobileNO(mAccount.trim())) {
				ActivityUtils.show(this, getResources().getString(R.string.text_input_mobile_not_phone_number));
			} else {
				mAccount = et_phoneNumber.getText().toString().trim();;
				params.clear();
				Map<String, Object> getVerifyCode = new HashMap<String, Object>();
				getVerifyCode.put("aa",mAccount );// 电话号码
				getVerifyCode.put("ab", "");
				getVerifyCode.put("ac", "");
				params.put("l01", getVerifyCode);
				// Id 20009 routes the reply to the matching case in onRequest. The 1000 is the
				// dialog id that onRequest closes with dismissDialog(1000).
				AppUtil.request(this,
						"https://api.carservice.example/a/interface/iph/Login/login.do?o=getVerifyCode",
						20009, this,
						1000, params, this);
			}
			break;
		case R.id.tv_accept_service_protocol:
			intent.setClass(this, ProtocolActivity.class);
			ActivityUtils.switchTo(this, intent);
			break;
		case R.id.tv_forget_password:
			
			// The number is read when OK is pressed, not when the link is clicked, so edits made
			// while the dialog is open are used.
			AlertDialog alertDialog = new AlertDialog.Builder(this).setTitle("重置密码")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							phoneNumber = et_phoneNumber.getText().toString();
							if (TextUtils.isEmpty(phoneNumber.trim())) {
								Util.showToast(NewLoginActivity.this,
										R.string.text_input_mobile, Toast.LENGTH_LONG);
							} else if (!Util.isMobileNO(phoneNumber.trim())) {
								Util.showToast(NewLoginActivity.this,
										R.string.text_input_mobile_not_phone_number,
										Toast.LENGTH_LONG);
							} else {
								// This local map hides the params field, so the reset request
								// leaves the shared map untouched. Its reply arrives under id
								// 10023.
								Map<String, Object> params = new HashMap<String, Object>();
								params.put("phoneNumber", phoneNumber.trim());
								AppUtil.sendRequest(NewLoginActivity.this,
										"https://api.carservice.example/a/account/forgetPassword.do",
										10023, NewLoginActivity.this,
										1000, params);
							}
						}
					}).setNegativeButton("取消", null).create();
			alertDialog.show();
			LogUtil.i("点击重置密码");
			break;
		case R.id.btn_login_long:
		case R.id.ib_right: // 登录
			//友盟-点击登录按钮
			MobclickAgent.onEvent(this, "clickLoginBtn");
			// The code is not trimmed and its raw length is tested. For example, " 123" has length
			// 4 and passes, and it is sent with its leading space.
			mVerifyCode = et_verifyCode.getText().toString();
			// An empty inviter skips the inviter checks and takes the final else branch, which
			// still sends "inviter" as an empty string.
			inviter = et_inviter.getText().toString().trim();
			if (TextUtils.isEmpty(mAccount.trim())) {
				ActivityUtils.show(this, getResources().getString(R.string.text_input_mobile));;
			}else if (!Util.isMobileNO(mAccount.trim())) {
				ActivityUtils.show(this, getResources().getString(R.string.text_input_mobile_not_phone_number));
			}  else if(!"".equals(inviter)) {
				// A non-empty inviter must be a valid mobile number and must differ from the login
				// number before the code is checked.
				if (!Util.isMobileNO(inviter)) {
					ActivityUtils.show(this, "请输入合法的邀请人手机号");
				}else if (mAccount.equals(inviter)) {
					ActivityUtils.show(this, "邀请人不能为自己！");
				} else {
						// The code must be at least 4 characters and not blank. Otherwise a prompt
						// is shown and no request is sent.
						if (mVerifyCode == null||mVerifyCode.length() < 4
								||TextUtils.isEmpty(mVerifyCode.trim())
								||TextUtils.isEmpty(mVerifyCode.trim())){ //验证码
							ActivityUtils.show(this, getResources().getString(R.string.text_input_verifyCode));
						}else {
							params.clear();
							Map<String, Object> loginVerifyParams = new HashMap<String, Object>();
							loginVerifyParams.put("aa", mAccount);// 电话号码
							loginVerifyParams.put("ab", mVerifyCode);// 验证码
							loginVerifyParams.put("ac", "");
							loginVerifyParams.put("ad", "");
							loginVerifyParams.put("ae", "");
							loginVerifyParams.put("inviter", inviter);// 邀请人手机号
							params.put("l02", loginVerifyParams);
							// Id 20010 sends the reply to the phone-plus-code login handler in
							// onRequest.
							AppUtil.request(NewLoginActivity.this,
									"https://api.carservice.example/a/interface/iph/Login/login.do?o=loginVerify",
									20010, NewLoginActivity.this,
									1000, params, NewLoginActivity.this);
					}
				}
			}else{
				// Same code rule as the inviter branch. The body differs only in that inviter is
				// empty.
				if (mVerifyCode == null||mVerifyCode.length() < 4
						||TextUtils.isEmpty(mVerifyCode.trim())
						||TextUtils.isEmpty(mVerifyCode.trim())){ //验证码
					ActivityUtils.show(this, getResources().getString(R.string.text_input_verifyCode));
				} else {
					params.clear();
					Map<String, Object> loginVerifyParams = new HashMap<String, Object>();
					loginVerifyParams.put("aa", mAccount);// 电话号码
					loginVerifyParams.put("ab", mVerifyCode);// 验证码
					loginVerifyParams.put("ac", "");
					loginVerifyParams.put("ad", "");
					loginVerifyParams.put("ae", "");
					loginVerifyParams.put("inviter", inviter);// 邀请人手机号
					params.put("l02", loginVerifyParams);
					AppUtil.request(this, "https://api.carservice.example/a/interface/iph/Login/login.do?o=loginVerify",
							20010, this,
							1000, params, this);
				}
			
	
			}
			break;
		case R.id.ib_register_long:
		case R.id.ib_register:
			ActivityUtils.switchTo(this, NewRegister1Activity.class);
			LogUtil.i("点击body注册");
			break;
		case R.id.btn_lookme:
			MobclickAgent.onEvent(this, "cliclHaveALookBtn");
			intent.setClass(this, ShowMyLocationActivity.class);
			// Extra read by ShowMyLocationActivity and sent only from this "have a look" entry.
			intent.putExtra("extra_islookmestate", true);
			ActivityUtils.switchTo(this, intent);
			break;
		}
	}
	// 网络请求回调
		@Override
		public void onRequest(int requestId, TaskInfo taskInfo, Object result) {
			super.onRequest(requestId, taskInfo, result);
			Intent intent = new Intent();
			switch (requestId) {
			case 10023: // 重置密码回调
				// Closes the progress dialog opened under id 1000 for the reset request.
				dismissDialog(1000);
				// A non-null result that is not a BaseResponse, or a null result, falls to the
				// else branch and shows a network error.
				if (result != null && result instanceof BaseResponse) {
					BaseResponse rsp = (BaseResponse) result;
					// Status 1 means success. Otherwise the server message is shown, or a fallback
					// string when the message is empty.
					if (rsp == null || 1 != rsp.status) {
						if (rsp == null || TextUtils.isEmpty(rsp.message)) {
							Util.showToast(this, R.string.text_login_fail,
									Toast.LENGTH_LONG);
						} else {
							Util.showToast(this, rsp.message, Toast.LENGTH_LONG);
						}
					} else {
						Util.showToast(this, "亲！请注意查收短信。", Toast.LENGTH_LONG);
					}
				} else {
					Util.showToast(this, R.string.text_network_request_error, Toast.LENGTH_LONG);
				}
				break;
			case 10022: // 自动登录回调
				super.onRequest(requestId, taskInfo, result);
				dismissDialog(1000);
				// Cast without a type check. A null result takes the failure branch.
				Login autoLogin = (Login) result;
				if (autoLogin == null || 1 != autoLogin.status) {
					if (autoLogin == null || TextUtils.isEmpty(autoLogin.message)) {
						Util.showToast(this, R.string.text_auto_login_fail,
								Toast.LENGTH_LONG);
					} else {
						Util.showToast(this, autoLogin.message, Toast.LENGTH_LONG);
					}
				} else {
					// The saved number is whatever the phoneNumber field last held, set either by
					// the reset dialog or by the 20010 handler.
					LoginAccount.save(
							this,
							new LoginAccount(autoLogin.authSign,phoneNumber,
									autoLogin.userKeyId, autoLogin.pk));
					// Auto login always keeps the flag on, whatever the checkbox shows.
					application.preferences.edit()
							.putBoolean("get_auto_login_flag", true)
							.commit();
						intent.setClass(this, ShowMyLocationActivity.class);
						ActivityUtils.switchTo(this, intent);
						this.finish();
				}
				break;
			case 20009: // 获取验证码回调
					dismissDialog(1000);
					if (result != null) {
						BaseResponse rsp = (BaseResponse) result;
						if (rsp != null && 1 == rsp.status) {
							localTimer  =new Timer();
							// The first tick runs at once and then once every 1000 ms, so the
							// button shows "30秒" as soon as the request succeeds.
							localTimer.schedule(new LocalTimerTask(),0,1000);
							Util.showToast(this, "请求验证码成功", Toast.LENGTH_LONG);
							LogUtil.v("请求验证码成功");
							// Moves the cursor to the code field so the user can type the received
							// SMS code.
							et_verifyCode.requestFocus();
						}else {
							if (rsp == null || TextUtils.isEmpty(rsp.message)) {
								Util.showToast(this, "请求验证码失败", Toast.LENGTH_LONG);
							} else {
								Util.showToast(this, rsp.message, Toast.LENGTH_LONG);
							}
						}
					}else {
						Util.showToast(this, "请求验证码失败", Toast.LENGTH_LONG);
					}
				break;
			case 20010: // 手机+验证码登录回调
				// The number is re-read from the field when the reply arrives, and that value,
				// trimmed, is what gets saved with the login.
				phoneNumber = et_phoneNumber.getText().toString().trim();
				dismissDialog(1000);
				Login resultLogin = (Login) result;
				if (resultLogin == null || 1 != resultLogin.status) {
					if (resultLogin == null || TextUtils.isEmpty(resultLogin.message)) {
						Util.showToast(this, R.string.text_login_fail,
								Toast.LENGTH_LONG);
					} else {
						Util.showToast(this, resultLogin.message, Toast.LENGTH_LONG);
					}
				} else {
					LoginAccount.save(
							this,
							new LoginAccount(resultLogin.authSign, phoneNumber,
									resultLogin.userKeyId, resultLogin.pk));
					// The balance divided by 100 is stored in the application-wide money field.
					ZhaocheApplication.getInstance().money = resultLogin.balance / 100;
					// The checkbox decides whether later launches log in automatically.
					if (cb_autologin.isChecked()) {
						application.preferences.edit().putBoolean("get_auto_login_flag", true).commit();
					} else {
						application.preferences.edit().putBoolean("get_auto_login_flag", false).commit();
					}
					intent.setClass(this, ShowMyLocationActivity.class);
					ActivityUtils.switchTo(this, intent);
					this.finish();
				}
				break;
			}
		}
		
		// 验证码倒计时
		class LocalTimerTask extends TimerTask {
			/**
			 * Counts 30 down to 1, one message per tick. On the 31st tick, about 30 s after the
			 * start, it sends UPDATE_UI_END and cancels the timer. A new task starts at 30 again.
			 */
			int overTime = 30;// 倒计时秒数
			int flag = 1;

			@Override
			public void run() {
				if (overTime != 0) {
					// run() executes on the Timer thread, so view changes are posted to the
					// handler instead of made here.
					Message msg = handler.obtainMessage();
					msg.what = UPDATE_UI_END_TIME;
					Bundle data = new Bundle();
					data.putString("overTime", String.valueOf(overTime));
					msg.setData(data);
					handler.sendMessage(msg);
					overTime--;
				} else {
					Message msg = handler.obtainMessage();
					msg.what = UPDATE_UI_END;
					handler.sendMessage(msg);
					localTimer.cancel();
				}
			}
		}
		// 更新获取验证码按钮
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case UPDATE_UI_END_TIME:
					String endTime = msg.getData().getString("overTime");
					tv_getVerifyCode.setText(endTime + "秒");
					// Disabled during the countdown, so the user can't request another code until
					// it ends.
					tv_getVerifyCode.setClickable(false);
					tv_getVerifyCode.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_noclicke_bg));
					tv_getVerifyCode.setTextColor(getResources().getColor(R.color.btntextcolor));// 文字颜色
					break;
				case UPDATE_UI_END:
					tv_getVerifyCode.setText("获取验证码");
					tv_getVerifyCode.setClickable(true);
					tv_getVerifyCode.setBackgroundDrawable(getResources().getDrawable(R.drawable.register_default_btn_src));
					tv_getVerifyCode.setTextColor(getResources().getColor(R.color.blue));// 文字颜色
					break;
				}
			}
		};
		
		@Override
		public void onPause() {
			super.onPause();
			MobclickAgent.onPause(this);

			SharedPreferences sp = ZhaocheApplication.getInstance().preferences;
			// commit() writes synchronously before the screen goes to the background. onResume
			// reads this key back.
			sp.edit().putString("temp_save_account", et_phoneNumber.getText().toString().trim()).commit();
			LogUtil.e("onPause");
		}

		@Override
		protected void onDestroy() {
			super.onDestroy();
			// 停止验证码倒计时
			if (localTimer != null) {
				localTimer.cancel();
			}
			LogUtil.e("onDestroy");

		}
		
		@Override
		protected void onStop() {
			super.onStop();
			LogUtil.e("onStop");
		}

		@Override
		protected void onResume() {
			super.onResume();
			// With no network only the settings dialog is shown and the field is not restored.
			// With a network the saved number replaces the field text, and becomes empty if
			// nothing was saved.
			if (!OsUtil.isNetworkAvailable(this)) {
				AlertDialog alertDialog = new AlertDialog.Builder(this).setTitle("网络设置提示")
						.setMessage("网络连接不可用,是否进行设置?").setPositiveButton("设置", new android.content.DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
							}
						}).setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).show();
			} else {
				SharedPreferences sp = ZhaocheApplication.getInstance().preferences;
				et_phoneNumber.setText(sp.getString("temp_save_account", ""));
				et_phoneNumber.setSelection(et_phoneNumber.getText().length());
				LogUtil.e("onResume");
			}
		}

		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				// Two back presses within 2 s exit. For example, presses at t=0 and t=1500 ms: the
				// first shows the toast, and the second finishes every tracked activity and kills
				// the process.
				if ((System.currentTimeMillis() - exitTime) > 2000) {
					Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
					exitTime = System.currentTimeMillis();
				} else {
					ArrayList<Activity> result = ZhaocheApplication.getInstance()
							.getActivity();
					// When the list is empty, nothing is finished, yet the key is still consumed
					// by the return true below.
					if (result.size() > 0) {
						for (Activity a : result) {
							if (a != null) {
								a.finish();
							}
						}
						android.os.Process.killProcess(android.os.Process.myPid());
					}
				}
				return true;
			}
			return super.onKeyDown(keyCode, event);
		}
		
		/**
		 * Set from the inviter field on each login click and sent in the "l02" block.
		 */
		private String inviter = "";
		@Override
		protected void saveActivity() {
			// Adds this screen to the application's list, which the double-back exit walks and
			// finishes.
			ArrayList<Activity> result = ZhaocheApplication.getInstance()
					.getActivity();
			result.add(this);
		}
}
