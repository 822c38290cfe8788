/*
 * Lets a signed-in user write a Weibo post, pick followers to mention, and upload it with an
 * image. ini fills the editor and reads the stored token. With a valid token it starts a chain:
 * useIdResearchFans fetches the uid, the handler passes it to getWeiBoFollowers, and the handler
 * fills the list. Without one, SSO authorization runs, and MyAuthDialogListener saves the token
 * and starts the same chain. Row clicks record choices in itemHashMap, getWeiBoName builds the
 * mention suffix, and countSumLen and the TextWatcher keep the counter and send button in step. A
 * successful upload queues sendWeiBoPartake, which posts the uid binding to the server.
 */
package com.tormerix.androidclient.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.api.AccountAPI;
import com.weibo.sdk.android.api.FriendshipsAPI;
import com.weibo.sdk.android.api.StatusesAPI;
import com.weibo.sdk.android.net.RequestListener;
import com.weibo.sdk.android.sso.SsoHandler;
import com.weibo.sdk.android.util.Utility;
import com.tormerix.androidclient.LoginAccountDB;
import com.tormerix.androidclient.ZhaocheApplication;
import com.tormerix.androidclient.R;
import com.tormerix.androidclient.util.AppUtil;
import com.tormerix.androidclient.util.Util;
import com.tormerix.androidclient.weibo.AccessTokenKeeper;
import com.tormerix.androidclient.weibo.AuthDialogListener;
import com.tormerix.androidclient.weibo.MyRequestListener;
import com.tormerix.androidclient.weibo.bean.FollowersWeiBo;
import com.tormerix.androidclient.weibo.bean.UIDWeiBo;
import com.tormerix.androidclient.weibo.bean.UserWeiBo;
import com.evtaza.tools.system.ActivityUtils;
import com.evtaza.tools.system.LogUtil;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 微博分享界面     
 */
public class WeiBoPartakeActivity extends BaseActivity {
	/**
	 * Message codes for the handler: uid received, follower list received, upload succeeded.
	 */
	final int HANDLER_GET_WEIBO_FANS = 1000;
	final int HANDLER_GET_WEIBO_FOLLOWERS = 1001;
	final int HANDLER_GET_WEIBO_PARTAKE = 1002;
	/**
	 * Limit checked against the typed text plus the mention suffix.
	 */
	final int WEIBO_MAX_LENGTH = 140;

	@ViewInject(click = "onClick", id = R.id.btn_left)
	Button btn_left;
	@ViewInject(click = "onClick", id = R.id.btn_right)
	Button btn_right;
	@ViewInject(id = R.id.tv_title)
	TextView tv_title;
	@ViewInject(id = R.id.et_weiboSendContent)
	EditText et_weiboSendContent;
	@ViewInject(id = R.id.lv_followers)
	ListView lv_followers;
	@ViewInject(id = R.id.progressBar_fans)
	ProgressBar progressBar_fans;
	@ViewInject(id = R.id.weibosdk_tv_text_limit)
	TextView weibosdk_tv_text_limit;
	private Gson gson;
	
	private Dialog dialog;// 绑定提示框
	private Weibo mWeibo;
	private SsoHandler mSsoHandler;
	/**
	 * Written by both getUid callbacks, so it holds whichever uid response arrived last.
	 */
	private UIDWeiBo weiboUID;
	private LoginAccountDB mLoginAccount;
	/**
	 * Null until the follower response arrives; WeiBoUserAdapter is only attached after it is set.
	 */
	private ArrayList<UserWeiBo> mWeiBoUsers;

	/**
	 * Starts empty, so 140 typed characters pass the length check as the counter shows. After the
	 * first row click, getWeiBoName replaces this value.
	 */
	private String weiBoNames = "";// @某些用户
	private String weibo_Str;// 微博编辑界面的内容
	private int selectusername_len = 0;// 选择@的用户的别名的长度
	/**
	 * Reused between calls to getWeiBoName and cleared with setLength(0) rather than reallocated.
	 */
	private StringBuffer weiboSB = null;
	private String weiBoContent;// 微博分享内容(微博编辑内容 以及 @的用户)
	/**
	 * Decoded from the raw resource on the first send, then reused by later sends in this
	 * activity.
	 */
	private Bitmap bitmap;
	/**
	 * Keyed by list position as a string. Unchecked rows stay in the map with itemIsCheck false.
	 * HashMap iteration order is unspecified, so the mention order need not follow list order.
	 */
	private Map<String, SelectWeiBoUser> itemHashMap = new HashMap<String, SelectWeiBoUser>();

	/**
	 * Not used for sending: each send takes its own message from handler.obtainMessage(), as the
	 * sends come from the UI thread and from network threads.
	 */
	Message msg = new Message();
	/**
	 * Created on the main thread, so handleMessage runs there, and the list and progress bar can
	 * be touched directly.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_GET_WEIBO_FANS:
				// 一返回用户ID,既通过ID去获取该用户的微博粉丝
				UIDWeiBo w = (UIDWeiBo) msg.getData().getSerializable("weiboUID");
				// The uid must parse as a long. useIdResearchFans already drops null or empty uids
				// before sending this message.
				getWeiBoFollowers(Long.parseLong(w.uid));
				break;
			case HANDLER_GET_WEIBO_FOLLOWERS:
				// 获取到微博粉丝后更新适配器
				FollowersWeiBo followers = (FollowersWeiBo) msg.getData().getSerializable("mfollowersWeiBo");
				mWeiBoUsers = followers.users;
				// The adapter is attached only after mWeiBoUsers is set, so getCount never sees
				// null.
				lv_followers.setAdapter(new WeiBoUserAdapter());
				progressBar_fans.setVisibility(View.GONE);
				lv_followers.setVisibility(View.VISIBLE);
				// Clears the same flag that MyAuthDialogListener clears on success.
				ZhaocheApplication.shareDB.save("get_weibo_bind", false);
				break;
			case HANDLER_GET_WEIBO_PARTAKE:
				// 分享成功后获取用户ID
				sendWeiBoPartake();
				break;
			}

		};
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activitiy_weibopartake);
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

	/**
	 * Empty, so any result delivered here, including the binding request made with this activity
	 * as callback, is dropped.
	 */
	@Override
	public void onRequest(int requestId, Object result) {

	}

	@SuppressWarnings("static-access")
	@Override
	public void onClick(View view) {
		// Only used by the help branch.
		Intent intent = new Intent();
		switch (view.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.btn_right:
			// Upload callbacks wrap their work in runOnUiThread because they show toasts and call
			// finish.
			RequestListener listener = new RequestListener() {

				@Override
				public void onComplete(String response) {
					runOnUiThread(new Runnable(){

						@Override
						public void run() {
							Toast.makeText(WeiBoPartakeActivity.this, "分享成功",
									Toast.LENGTH_LONG).show();
							// The message is queued before finish(), and sendWeiBoPartake runs
							// when the main loop later delivers it.
							Message msg = handler.obtainMessage();
							msg.what = HANDLER_GET_WEIBO_PARTAKE;
							handler.sendMessage(msg);
							finish();
						}
						
					});
				}

				@Override
				public void onError(WeiboException e) {
					runOnUiThread(new Runnable(){

						@Override
						public void run() {
							mWeibo = Weibo.getInstance("YOUR_WEIBO_APP_KEY", "http://www.taxi-app.example/");
							// A still-valid token means the failure was not an authorization
							// problem, so only a toast is shown. Otherwise SSO authorization
							// restarts, and its result returns through onActivityResult. The post
							// is not resent automatically.
							if (ZhaocheApplication.accessToken.isSessionValid()) {
								Toast.makeText(WeiBoPartakeActivity.this, String.format(getString(R.string.weibosdk_send_failed)), Toast.LENGTH_LONG).show();
							} else {
								mSsoHandler = new SsoHandler(WeiBoPartakeActivity.this, mWeibo);
								mSsoHandler.authorize(new MyAuthDialogListener());
							}
						}
						
					});
				}

				@Override
				public void onIOException(IOException e) {
					runOnUiThread(new Runnable(){

						@Override
						public void run() {
							Toast.makeText(WeiBoPartakeActivity.this, getString(R.string.weibosdk_send_failed), Toast.LENGTH_LONG).show();
						}
					});
				}
			};
			StatusesAPI api;
			// Built before validation, so it is discarded when the checks below return early.
			api = new StatusesAPI(ZhaocheApplication.accessToken);
			// Only the typed text is checked for emptiness, so mentions alone cannot be sent.
			if (TextUtils.isEmpty(et_weiboSendContent.getText())) {
				Toast.makeText(this, "请输入内容!", Toast.LENGTH_LONG).show();
				return;
			} else {
				// Recomputed here rather than trusting the value kept by the listeners. For
				// example, 130 typed characters plus " @abc" give 135 and pass, while 140 typed
				// characters plus any mention fail.
				weiBoContent = et_weiboSendContent.getText() + weiBoNames;
				if (weiBoContent.length() > WEIBO_MAX_LENGTH) {
					Toast.makeText(this, "内容不能大于" + WEIBO_MAX_LENGTH + "字符!", Toast.LENGTH_LONG).show();
					return;
				}
				FileOutputStream fos = null;
				try {
					if (bitmap == null) {
						bitmap = BitmapFactory.decodeResource(this.getResources(), R.raw.weibosendjpg);
					}
				} catch (Exception e){
					ActivityUtils.show(this, "请重试");
					// Leaves the switch, so nothing is written or uploaded.
					break;
				}
				try {
					// The file name must match the path passed to upload below, which points into
					// this app's files directory.
					fos = this.openFileOutput("weiboimage.jpg", Context.MODE_PRIVATE);
					// Written at full JPEG quality. The stream is flushed and closed in finally
					// before upload reads the file.
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				} catch (FileNotFoundException e) {
				} finally {
					if (fos != null) {
						try {
							fos.flush();
							fos.close();
						} catch (IOException e) {
						}
					}
				}
				// The two "90.0" strings go into the SDK upload's latitude and longitude
				// arguments.
				api.upload(weiBoContent, "data/data/com.tormerix.androidclient/files/weiboimage.jpg", "90.0", "90.0", listener);
			}
			break;
		// Logs an analytics event, then opens the help page in DefaultWebViewAcitivity, passing
		// title and webUrl extras.
		case R.id.tv_help:
			MobclickAgent.onEvent(WeiBoPartakeActivity.this, "clickPutCarMethodBtn");
			intent.setClass(this, DefaultWebViewAcitivity.class);
			intent.putExtra("title", "打车攻略");
			intent.putExtra("webUrl", "http://wap.taxi-app.example/help/user/index.html");
			ActivityUtils.switchTo(this, intent);
			break;
		}
	}

	@Override
	void ini() {
		showBackOutBtn(btn_left);
		tv_title.setText("微博分享");
		btn_right.setText("分享");
		gson = ZhaocheApplication.getGson();
		mLoginAccount = LoginAccountDB.get(this);
		
		String conStr = getIntent().getStringExtra("weibo_ini_content");
		// The non-short-circuit & evaluates both sides. With a null extra, "".equals(null) is
		// false, so no exception occurs and the default text is used.
		if ((conStr != null) & (!"".equals(conStr))) {
			et_weiboSendContent.setText(conStr);
		} else {
			et_weiboSendContent.setText(getResources().getString(R.string.weibo_partake_content));
		}

		mWeibo = Weibo.getInstance("YOUR_WEIBO_APP_KEY", "http://www.taxi-app.example/");
		// Replaces the application-wide token with the stored one on every creation.
		ZhaocheApplication.accessToken = AccessTokenKeeper.readAccessToken(this);
		if (ZhaocheApplication.accessToken.isSessionValid()) {
			Weibo.isWifi = Utility.isWifi(this);
			try {
				// Class.forName loads and initializes the SDK API class. A failure is only logged.
				Class.forName("com.weibo.sdk.android.api.WeiboAPI");
			} catch (ClassNotFoundException e) {
				LogUtil.i("com.weibo.sdk.android.api.WeiboAPI not found");
			}
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd hh:mm:ss");
			String date = sdf.format(new Date(ZhaocheApplication.accessToken.getExpiresTime()));
			// Starts the uid, then followers chain, which ends in the handler.
			useIdResearchFans();
		} else {
			// The SSO result comes back through onActivityResult into mSsoHandler, then
			// MyAuthDialogListener.
			mSsoHandler = new SsoHandler(this, mWeibo);
			mSsoHandler.authorize(new MyAuthDialogListener());
		}
		
		//还能输入的文字个数
		weibosdk_tv_text_limit.setText(WEIBO_MAX_LENGTH - et_weiboSendContent.getText().toString().length()+"");
		
		//隐藏输入法键盘
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);   
		imm.hideSoftInputFromWindow(et_weiboSendContent.getWindowToken(), 0);    
		
		//绑定微博分享提示框
		dialog = new Dialog(this, R.style.mydialog);
		dialog.setContentView(R.layout.diy_share_dialog);
		dialog.setCancelable(true);
		
		Button bt_ok = (Button) dialog.findViewById(R.id.umeng_xp_ok);
		bt_ok.setText("马上绑定(推荐)");
		bt_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Re-reads the stored token, since authorization may have completed after ini.
				ZhaocheApplication.accessToken = AccessTokenKeeper.readAccessToken(WeiBoPartakeActivity.this);
				Weibo mWeibo = Weibo.getInstance("YOUR_WEIBO_APP_KEY", "http://www.taxi-app.example/");
				if (ZhaocheApplication.accessToken.isSessionValid()) {
					Weibo.isWifi = Utility.isWifi(WeiBoPartakeActivity.this);
					try {
						Class.forName("com.weibo.sdk.android.api.WeiboAPI");
					} catch (ClassNotFoundException e) {
						LogUtil.i("com.weibo.sdk.android.api.WeiboAPI not found");
					}
				} else {
					mSsoHandler = new SsoHandler(WeiBoPartakeActivity.this, mWeibo);
					// Results go to AuthDialogListener, not MyAuthDialogListener, so this path
					// does not start the follower load from this class.
					mSsoHandler.authorize(new AuthDialogListener(WeiBoPartakeActivity.this));
				}
				dialog.dismiss();
			}
		});

		Button bt_cancel = (Button) dialog.findViewById(R.id.umeng_xp_cancel);
		bt_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});

		// The bind dialog appears only when no valid session exists, and the flag records that it
		// was shown.
		if (!ZhaocheApplication.accessToken.isSessionValid()) {
			dialog.show();
			ZhaocheApplication.shareDB.save("isShowWeiboPopView", false);
		}

		// ListView子项点击事件
		lv_followers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// Reused across clicks. Each click reads the clicked row's own views.
			private CheckBox cb_isPartake;
			private TextView tv_weiBoUserName;
			private SelectWeiBoUser swb;

			public void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {
				tv_weiBoUserName = (TextView) v.findViewById(R.id.tv_weiBoUserName);
				cb_isPartake = (CheckBox) v.findViewById(R.id.cb_isPartake);
				// Toggled first, so isChecked reflects the new state stored below.
				cb_isPartake.toggle();
				swb = new SelectWeiBoUser();
				swb.itemIsCheck = cb_isPartake.isChecked();
				swb.wbUserName = tv_weiBoUserName.getText().toString();
				// A second click on the same position overwrites the earlier entry instead of
				// adding one.
				itemHashMap.put(position + "", swb);
				weiBoNames = getWeiBoName();
				weiBoContent = et_weiboSendContent.getText() + weiBoNames;
				// Called after getWeiBoName so the new suffix length is included.
				countSumLen();
			}
		});
		
		et_weiboSendContent.addTextChangedListener(new TextWatcher(){

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Adds the stored suffix length to the live text length. For example, 135 typed
				// plus 10 of mentions gives 145, so "-5" shows in red and send is disabled.
				weibo_Str = et_weiboSendContent.getText().toString();
				int sumLen = selectusername_len + weibo_Str.length();
				int remainCounts;
				if(sumLen > WEIBO_MAX_LENGTH){
					remainCounts = sumLen - WEIBO_MAX_LENGTH;
					weibosdk_tv_text_limit.setTextColor(Color.RED);
					if(btn_right.isEnabled()){
						btn_right.setEnabled(false);
					}
					weibosdk_tv_text_limit.setText("-"+String.valueOf(remainCounts));
				}else{
					remainCounts = WEIBO_MAX_LENGTH - sumLen;
					weibosdk_tv_text_limit.setTextColor(getResources().getColor(R.color.blue));
					if(!btn_right.isEnabled()){
						btn_right.setEnabled(true);
					}
					weibosdk_tv_text_limit.setText(String.valueOf(remainCounts));
				}
				// Keeps the composed content current with the last suffix built.
				weiBoContent = et_weiboSendContent.getText() + weiBoNames;
			}

			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}

	/**
	 * The same check as the TextWatcher, run after a row click changes the suffix. For example,
	 * 120 typed characters and a 25-character suffix leave -5, which is shown and disables send.
	 */
	private void countSumLen(){
		weibo_Str = et_weiboSendContent.getText().toString();
		int sumLen = WEIBO_MAX_LENGTH - weibo_Str.length() - selectusername_len;
		//计算剩下的字数
		if(sumLen >= 0){
			if(!btn_right.isEnabled()){
				btn_right.setEnabled(true);
			}
			weibosdk_tv_text_limit.setTextColor(getResources().getColor(R.color.blue));
			weibosdk_tv_text_limit.setText(new StringBuilder(String.valueOf(sumLen)).toString());
		}else{
			if(btn_right.isEnabled()){
				btn_right.setEnabled(false);
			}
			weibosdk_tv_text_limit.setTextColor(getResources().getColor(R.color.red));
			weibosdk_tv_text_limit.setText(new StringBuilder(String.valueOf(sumLen)).toString());
		}
	}
	
	
	
	/**
	 * 通过获取到的ID去获取相对应的用户的微博粉丝
	 * 
	 * @param uid
	 */
	private void getWeiBoFollowers(Long uid) {
		FriendshipsAPI friendshipsApi = new FriendshipsAPI(ZhaocheApplication.accessToken);
		friendshipsApi.followers(uid, 200, 10, false, new MyRequestListener() {

			@Override
			public void onComplete(String json) {
				// If parsing yields null, no message is sent, and the progress bar stays visible.
				FollowersWeiBo mfollowersWeiBo = gson.fromJson(json, FollowersWeiBo.class);
				if (mfollowersWeiBo != null) {
					Message msg = handler.obtainMessage();
					msg.what = HANDLER_GET_WEIBO_FOLLOWERS;
					Bundle data = new Bundle();
					data.putSerializable("mfollowersWeiBo", mfollowersWeiBo);
					msg.setData(data);
					handler.sendMessage(msg);
				}
			}
		});
	}

	/**
	 * 通过用户的ID来获取微博的粉丝 先获取用户的ID, 在拿着ID获取
	 */
	private void useIdResearchFans() {
		// First step of the follower chain. A null result or an empty uid stops the chain
		// silently.
		AccountAPI accountApi = new AccountAPI(ZhaocheApplication.accessToken);
		accountApi.getUid(new MyRequestListener() {

			@Override
			public void onComplete(String json) {
				weiboUID = gson.fromJson(json, UIDWeiBo.class);
				if ((weiboUID == null) || (("").equals(weiboUID.uid))) {
					return;
				}
				Message msg = handler.obtainMessage();
				msg.what = HANDLER_GET_WEIBO_FANS;
				Bundle data = new Bundle();
				data.putSerializable("weiboUID", weiboUID);
				msg.setData(data);
				handler.sendMessage(msg);
			}
		});
	}

	/**
	 * 微博绑定分享
	 */
	private void sendWeiBoPartake() {
		// Fetches the uid again rather than reusing weiboUID, then sends it with the login
		// account's key and sign.
		AccountAPI accountApi = new AccountAPI(ZhaocheApplication.accessToken);
		accountApi.getUid(new MyRequestListener() {

			@Override
			public void onComplete(String json) {
				weiboUID = gson.fromJson(json, UIDWeiBo.class);
				if ((weiboUID == null) || (("").equals(weiboUID.uid))) {
					return;
				}
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("userKeyId", mLoginAccount.userKeyId);
				params.put("authSign", mLoginAccount.authSign);
				params.put("partnerId", "0");
				params.put("partnerUserId", weiboUID.uid);
				// Passes this activity as the callback target with request id 1013.
				AppUtil.sendRequest(WeiBoPartakeActivity.this, "https://mobile.example/a/partner/sns/binding.do", 1013, WeiBoPartakeActivity.this, 0, params);
			}
		});
	}

	/**
	 * 处理SSO授权回调
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Needed so the SSO result reaches the listener given to authorize. It is null when no SSO
		// was started.
		if (mSsoHandler != null) {
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	/**
	 * Rebuilds the suffix from all checked entries and resets selectusername_len, so repeated
	 * clicks never double-count.
	 */
	private String getWeiBoName() {
		selectusername_len = 0;
		Iterator<Map.Entry<String, SelectWeiBoUser>> iter = itemHashMap.entrySet().iterator();
		if (weiboSB == null) {
			weiboSB = new StringBuffer();
		} else {
			weiboSB.setLength(0);
		}
		while (iter.hasNext()) {
			Map.Entry<String, SelectWeiBoUser> entry = iter.next();
			SelectWeiBoUser val = entry.getValue();
			if (val.itemIsCheck) {
				weiboSB.append(" @" + val.wbUserName);
			}
		}
		// Because the length was reset to 0 above, this equals assigning the suffix length.
		selectusername_len += weiboSB.toString().length();
		return weiboSB.toString();
	}

	/**
	 * Shows one row per follower with a checkbox. Check states come from itemHashMap, not from the
	 * row views.
	 */
	private class WeiBoUserAdapter extends BaseAdapter {
		LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
		private TextView tv_weiBoUserName;
		private CheckBox cb_isPartake;

		@Override
		public int getCount() {
			// mWeiBoUsers is assigned in handleMessage, before this adapter is attached there.
			return mWeiBoUsers.size();
		}

		@Override
		public Object getItem(int position) {
			return mWeiBoUsers.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v;
			// Inflates a fresh row unless a reusable non-TextView row is supplied.
			if ((convertView == null) || (convertView instanceof TextView)) {
				v = inflater.inflate(R.layout.weibofollowers_item, null);
			} else {
				v = convertView;
			}
			UserWeiBo userWeiBo = mWeiBoUsers.get(position);

			tv_weiBoUserName = (TextView) v.findViewById(R.id.tv_weiBoUserName);
			cb_isPartake = (CheckBox) v.findViewById(R.id.cb_isPartake);

			// Restores the check state per position, so a recycled row does not keep another row's
			// check.
			SelectWeiBoUser wbUser = itemHashMap.get(position + "");
			if (wbUser == null) {
				cb_isPartake.setChecked(false);
			} else {
				cb_isPartake.setChecked(wbUser.itemIsCheck);
			}
			if (userWeiBo != null) {
				// The name is set only when screen_name is non-null and non-empty.
				if (userWeiBo.screen_name != null && !"".equals(userWeiBo.screen_name)) {
					tv_weiBoUserName.setText(userWeiBo.screen_name);
				}
			}
			return v;
		}
	}

	class SelectWeiBoUser {
		/**
		 * Always set from isChecked() in onItemClick, so it is never null when unboxed in getWeiBoName and getView.
		 */
		Boolean itemIsCheck;
		/**
		 * Taken from the row's displayed text at click time.
		 */
		String wbUserName;
	}

	/**
	 * 该内部类是微博认证授权回调接口，微博授权结果都会在这个回调里返回
	 */
	class MyAuthDialogListener implements WeiboAuthListener {

		@Override
		public void onComplete(Bundle values) {
			// The token and expiry are read from the authorization bundle.
			String token = values.getString("access_token");
			String expires_in = values.getString("expires_in");
			ZhaocheApplication.accessToken = new Oauth2AccessToken(token, expires_in);
			if (ZhaocheApplication.accessToken.isSessionValid()) {
				try {
					Class.forName("com.weibo.sdk.android.api.WeiboAPI");
				} catch (ClassNotFoundException e) {
					LogUtil.e("com.weibo.sdk.android.api.WeiboAPI not found");
				}
				// Persisted so the next ini finds a valid session through AccessTokenKeeper.
				AccessTokenKeeper.keepAccessToken(WeiBoPartakeActivity.this, ZhaocheApplication.accessToken);
				Toast.makeText(WeiBoPartakeActivity.this, "认证成功", Toast.LENGTH_SHORT).show();
				/*
				 * 在用户绑定微博成功后 将绑定的标志保存到本地
				 */
				ZhaocheApplication.shareDB.save("get_weibo_bind", false);
				// Starts the same uid, then followers chain as ini does.
				useIdResearchFans();
			}
		}

		@Override
		public void onError(WeiboDialogError e) {
			Toast.makeText(getApplicationContext(), "Auth error : " + e.getMessage(), Toast.LENGTH_LONG).show();
			// Errors and exceptions set the flag true, while success and cancel set it false.
			ZhaocheApplication.shareDB.save("get_weibo_bind", true);
		}

		@Override
		public void onCancel() {
			Toast.makeText(getApplicationContext(), "Auth cancel", Toast.LENGTH_LONG).show();
			ZhaocheApplication.shareDB.save("get_weibo_bind", false);
		}

		@Override
		public void onWeiboException(WeiboException e) {
			Toast.makeText(getApplicationContext(), "Auth exception : " + e.getMessage(), Toast.LENGTH_LONG).show();
			ZhaocheApplication.shareDB.save("get_weibo_bind", true);
		}
	}
}
