/*
 * Shows one order's details as a list of coloured key/value rows and lets the user cancel the
 * order, dial the driver or share through Weibo. processLogic calls loadData, which takes the
 * order number from the launching intent and sends request 1011. onRequest handles that reply by
 * replacing the row list and choosing the bottom buttons from the returned order status. It
 * handles code 10014 as the result of cancelOrder. orderId must be set by loadData before
 * cancelOrder sends anything, and orderStatus from the 1011 reply decides whether cancelling asks
 * for confirmation first.
 */
package com.tormerix.androidclient.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.sso.SsoHandler;
import com.weibo.sdk.android.util.Utility;
import com.tormerix.androidclient.Constants;
import com.tormerix.androidclient.R;
import com.tormerix.androidclient.ZhaocheApplication;
import com.tormerix.androidclient.net.INetCallback;
import com.tormerix.androidclient.net.TaskInfo;
import com.tormerix.androidclient.response.BaseResponse;
import com.tormerix.androidclient.response.KeyValueArrayOrderDetail;
import com.tormerix.androidclient.util.AppUtil;
import com.evtaza.tools.system.LogUtil;
import com.tormerix.androidclient.util.Util;
import com.tormerix.androidclient.weibo.AccessTokenKeeper;
import com.tormerix.androidclient.weibo.AuthDialogListener;
import com.evtaza.tools.system.ActivityUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Implements INetCallback so that AppUtil request results come back to onRequest, told apart by
 * the request codes 1011 and 10014 given when sending.
 */
public class OrderDetailActivity extends BaseActivity implements Constants,
		INetCallback {

	private TextView tv_right_btm;
	private LinearLayout ll_b;
	private TextView bottomLeftBtn;
	private TextView tv_lvfootbtm;
	private TextView bottomRightBtn;
	ListView listView;
	/** 订单详细信息列表 */
	ArrayList<KeyValueArrayOrderDetail.KeyValuePair> keyValuePairs = new ArrayList<KeyValueArrayOrderDetail.KeyValuePair>();

	private KeyValueListAdapter adapter;
	/**
	 * Read as a String extra; only the value "1" enables the share button in findViewById.
	 */
	private String orderInfoStatus;

	/**
	 * Set by loadData from the intent. cancelOrder sends nothing while it is null, and the 10014
	 * handler matches it against the cached orders.
	 */
	private String orderId;
	/**
	 * Boxed so that null means no detail reply has arrived yet.
	 */
	private Integer orderStatus;
	/**
	 * Container for the footer cancel button built when the status is 0.
	 */
	private RelativeLayout rl;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_order_detail_unfulfilment);

	}

	@Override
	protected void findViewById() {
		((TextView) findViewById(R.id.tv_title))
				.setText(R.string.text_title_order_detail);
		listView = (ListView) findViewById(android.R.id.list);

		bottomLeftBtn = (TextView) findViewById(R.id.tv_btn_OK);
		ll_b = (LinearLayout) findViewById(R.id.ll_bottom_gb);
		bottomRightBtn = (TextView) findViewById(R.id.tv_btn_cancel);
		setBottomBtnText(getIntent().getIntExtra(
				"extra_order_info_status", 0));
		this.tv_right_btm = (TextView) findViewById(R.id.tv_right_btm);
		adapter = new KeyValueListAdapter();

		// Same extra key as above, now read as a String. In the else branch the share button gets
		// the title's background and is made unclickable.
		orderInfoStatus = getIntent()
				.getStringExtra("extra_order_info_status");
		// Any value but "1", including a missing extra (null), takes the disabling branch.
		if ("1".equals(orderInfoStatus)) {
			tv_right_btm.setText("分享");
		} else {
			TextView mTitle = (TextView) findViewById(R.id.tv_title);
			TextView tv_right_btm = (TextView) findViewById(R.id.tv_right_btm);
			tv_right_btm.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.ic_activity_top_btm_gb));
			mTitle.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.ic_activity_top_btm_gb));
			tv_right_btm.setClickable(false);
		}

		// The adapter is attached while the list is still empty, so getCount returns 0 until the
		// 1011 reply replaces keyValuePairs.
		listView.setAdapter(adapter);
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
		loadData();
	}

	@Override
	protected void onClickEvent(View paramView) {
		// Each case matches a view id; clicks on ids not listed here do nothing.
		switch (paramView.getId()) {
		case R.id.tv_back_btn:
			finish();
			break;

		case R.id.tv_btn_OK:
			// 联系司机电话
			String driverPhoneNumber = getIntent().getStringExtra(
					"extra_order_info_status_driverphonenumber");
			// Dials only when the intent carried a non-empty number. ACTION_DIAL opens the dialer
			// with the number filled in and does not place the call.
			if (driverPhoneNumber != null && !"".equals(driverPhoneNumber)) {

				Intent phoneIntent = new Intent("android.intent.action.DIAL",
						Uri.parse("tel:" + driverPhoneNumber));
				// 启动
				startActivity(phoneIntent);
				LogUtil.e("正在拨打司机电话：" + driverPhoneNumber);
			}
			break;
		case R.id.tv_btn_cancel:
			// orderStatus is assigned only when the detail response (1011) arrives. Status 1 asks
			// for confirmation before cancelling; any other status, or none yet, cancels at once.
			if (orderStatus != null && orderStatus == 1) {
				new AlertDialog.Builder(this)
						.setTitle("司机已经在路上了，取消可能会产生投诉哦!")
						.setIcon(android.R.drawable.ic_dialog_info)
						.setPositiveButton("取消订单",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										cancelOrder();
									}
								})
						.setNegativeButton("在等等",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {

									}
								}).show();

			} else {
				cancelOrder();
			}
			break;

		case R.id.tv_right_btm:

			// 判断是否有accessToken
			ZhaocheApplication.accessToken = AccessTokenKeeper
					.readAccessToken(OrderDetailActivity.this);

			// 初始化一个Weibo对象,填写你申请应用得到的App key和Redirect URI
			Weibo mWeibo = Weibo.getInstance("YOUR_WEIBO_APP_KEY",
					"http://www.app.example/");
			// With a valid session the SDK's Wi-Fi flag is set and the sharing screen opens.
			// Otherwise SSO authorization starts, and its result comes back through
			// onActivityResult, which needs mSsoHandler kept in a field.
			if (ZhaocheApplication.accessToken.isSessionValid()) {
				Weibo.isWifi = Utility
						.isWifi(OrderDetailActivity.this);

				try {
					// A missing class is only logged; the sharing screen opens either way.
					Class.forName("com.weibo.sdk.android.api.WeiboAPI");
				} catch (ClassNotFoundException e) {
					LogUtil.i("com.weibo.sdk.android.api.WeiboAPI not found");
				}
				ActivityUtils.switchTo(OrderDetailActivity.this,
						WeiBoPartakeActivity.class);
			} else {
				mSsoHandler = new SsoHandler(
						OrderDetailActivity.this, mWeibo);
				mSsoHandler.authorize(new AuthDialogListener(
						OrderDetailActivity.this));
			}
			break;
		}
	}

	// 取消订单
	private void cancelOrder() {
		// Builds the operation map, holding the order id and a fixed reason text, under key "o05".
		// It adds the top-level keys x, u and v only when orderId is set, and sends the request as
		// code 10014 with dialog id 1000 in that case alone.
		Map<String, Object> operateParams = new HashMap<String, Object>();
		operateParams.put("aa", orderId);
		operateParams.put("ab", "无");
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("o05", operateParams);
		if (orderId != null) {
			params.put("x", orderId);
			params.put("u", "010");
			params.put("v", mLoginAccount.phoneNumber);
			AppUtil.request(
					this,
					"https://iphone.app.example/a/interface/iph/Operate/operate.do?o=cancelOrder",
					10014, this, 1000, params);
		}
	}

	/**
	 * Stores the intent's order number in orderId for later cancelling and sends it with the login
	 * credentials as request 1011. The reply arrives in onRequest.
	 */
	private void loadData() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userKeyId", mLoginAccount.userKeyId);
		params.put("phoneNumber", mLoginAccount.phoneNumber);
		params.put("authSign", mLoginAccount.authSign);
		orderId = getIntent().getStringExtra("extra_order_info_id");

		params.put("orderNo", orderId);
		Log.i("carapp", "orderNo=" + orderId);
		AppUtil.sendRequest(this, "https://iphone.app.example/a/order/detail.do",
				1011, this, 1000, params);

	}

	/**
	 * Draws each pair as a single TextView, with the key in blue and the separator and value in
	 * orange.
	 */
	private class KeyValueListAdapter extends BaseAdapter {

		@Override
		public int getCount() {

			return keyValuePairs.size();
		}

		@Override
		public Object getItem(int position) {
			return keyValuePairs.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public boolean isEnabled(int position) {
			// Returning false makes every row non-selectable, so taps on detail rows do nothing.
			return false;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Builds a new TextView only when the list has no recycled view to reuse.
			if (convertView == null) {
				TextView textView = new TextView(OrderDetailActivity.this);
				textView.setPadding(20, 10, 10, 10);
				textView.setTextSize(18);
				convertView = textView;
			}
			TextView tv = (TextView) convertView;
			KeyValueArrayOrderDetail.KeyValuePair entry = keyValuePairs.get(position);
			StringBuffer stringBuffer = new StringBuffer();
			stringBuffer.append(entry.k).append(":  ").append(entry.v);
			// Example: key "Price" and value "30" give "Price:  30", so kLength is 5 and kvLength
			// is 10. The blue span covers 0–5, and the orange span covers 5–10, including ":  ".
			int kLength = entry.k.length();
			int kvLength = stringBuffer.length();
			SpannableStringBuilder stringBuilder = new SpannableStringBuilder(
					stringBuffer.toString());
			stringBuilder.setSpan(
					new ForegroundColorSpan(Color.parseColor("#589EDB")), 0,
					kLength, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			stringBuilder.setSpan(new ForegroundColorSpan(getResources()
					.getColor(R.color.orange)), kLength, kvLength,
					Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			tv.setText(stringBuilder);

			return convertView;
		}

	}

	public void setBottomBtnText(int orderstatus) {
		switch (orderstatus) {
		default:
			break;
		}
	}

	@Override
	public void onRequest(int requestCode, TaskInfo taskInfo,
			Object nestedObject) {
		// Lets BaseActivity process the reply before the request-specific handling below.
		super.onRequest(requestCode, taskInfo, nestedObject);
		switch (requestCode) {
		case 1011:
			// Closes dialog 1000, the same id passed when the request was sent.
			dismissDialog(1000);
			// Only a KeyValueArrayOrderDetail with status 1 is applied. Any other reply leaves the
			// list and buttons as they were.
			if (nestedObject instanceof KeyValueArrayOrderDetail
					&& ((BaseResponse) nestedObject).status == 1) {

				KeyValueArrayOrderDetail resp = (KeyValueArrayOrderDetail) nestedObject;
				// The field is replaced rather than filled in place. This works because the
				// adapter reads keyValuePairs on every call.
				keyValuePairs = resp.orderDetail;
				adapter.notifyDataSetChanged();
				// This value drives the bottom bar below and the confirmation check for the cancel
				// button in onClickEvent.
				orderStatus = Integer.valueOf(resp.orderStatus);
				switch (orderStatus) {
				// Status 0 appends a footer with its own cancel button under the rows and hides
				// the bottom bar. The footer cancels without a confirmation dialog.
				case 0:
				{
					tv_lvfootbtm = new TextView(this);
					rl = new RelativeLayout(this);
					rl.setGravity(Gravity.CENTER);

					tv_lvfootbtm.setText("取消订单");
					tv_lvfootbtm.setTextColor(getResources().getColor(
							R.color.btntextcolor));
					tv_lvfootbtm.setGravity(Gravity.CENTER);
					tv_lvfootbtm.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.register_default_btn_src));
					rl.addView(tv_lvfootbtm);
					tv_lvfootbtm.setClickable(true);
					tv_lvfootbtm.setFocusable(true);
					tv_lvfootbtm.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							cancelOrder();
						}
					});
					listView.addFooterView(rl);
					// Setting the adapter again after addFooterView lets the list wrap it with the
					// footer. On older Android versions a footer added after setAdapter is
					// otherwise not shown.
					listView.setAdapter(adapter);

					ll_b.setVisibility(View.GONE);
					bottomRightBtn.setVisibility(View.VISIBLE);
					bottomRightBtn
							.setText(R.string.text_order_detail_bottom_cancel_task);
					bottomLeftBtn.setVisibility(View.GONE);

					// This literal label replaces the resource text set a few lines above.
					bottomRightBtn.setText("取消订单");
				}
					break;
				// Status 1 shows both buttons: the left one dials the driver and the right one
				// cancels after confirmation.
				case 1:
					ll_b.setVisibility(View.VISIBLE);
					bottomRightBtn.setVisibility(View.VISIBLE);
					bottomRightBtn
							.setText(R.string.text_order_detail_bottom_cancel_task);
					bottomLeftBtn.setVisibility(View.VISIBLE);
					bottomLeftBtn.setText("联系司机");
					bottomRightBtn.setText("取消订单");

					break;

				// Other statuses leave the bottom bar as the layout defines it.
				default:
					break;
				}

			}
			break;
		case 10014:

			dismissDialog(1000);
			// The null check below also covers a failed request that delivers no object.
			BaseResponse resp = (BaseResponse) nestedObject;
			if (resp != null && 1 == resp.status) {
				// Removes the cancelled order from the application-wide order list, when the
				// manage screen has loaded one, before this screen closes.
				for (int i = 0; ZhaocheApplication.getInstance().myOrders != null
						&& i < ZhaocheApplication.getInstance().myOrders.orderNoResponse.size(); i++) {
					// Matching is by orderNo string equality. orderId is non-null here, because
					// cancelOrder sends the request only when it is set.
					if (orderId
							.equals(ZhaocheApplication.getInstance().myOrders.orderNoResponse
									.get(i).orderNo)) {
						ZhaocheApplication.getInstance().myOrders.orderNoResponse
								.remove(i);
					}
				}
				Util.showToast(OrderDetailActivity.this, "取消成功！", Toast.LENGTH_LONG);
				// The screen closes only when the cancel succeeds. On failure it stays open so the
				// user can retry.
				finish();
			} else {
				// The server's message is preferred, and a generic failure text is used when it is
				// empty or there is no reply.
				if ((resp != null && !TextUtils.isEmpty(resp.message)))
					Util.showToast(OrderDetailActivity.this, resp.message, Toast.LENGTH_LONG);
				else
					Util.showToast(OrderDetailActivity.this, "取消失败！", Toast.LENGTH_LONG);
			}
			break;
		}

	}

	/**
	 * Set only when SSO authorization starts from the share button, and kept so the authorization
	 * result can be passed back to it.
	 */
	private SsoHandler mSsoHandler;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results arriving before any SSO attempt are not forwarded, because the handler is still
		// null.
		if (mSsoHandler != null) {
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	@Override
	protected void saveActivity() {
		// Registers this screen in the application-wide activity list held by ZhaocheApplication.
		ArrayList<Activity> activityList = ZhaocheApplication.getInstance()
				.getActivity();
		activityList.add(this);
	}
}
