/*
 * Shows the signed-in account's orders in one ListView. Unaccepted orders are rows rebuilt by hand
 * inside a header container, accepted orders come from an adapter, and a footer sums up the
 * finished-order count and balances. Each resume with a network sets the adapter, registers a
 * receiver for driver-accept pushes and requests the order list. The reply in onRequest rebuilds
 * the header rows, resets the adapter, refreshes the footer and stores the list on the application
 * object. Rows of type "2" get a play button that streams the order's audio through one shared
 * MediaPlayer field, and buttonList holds every play button so their icons can be reset together.
 */
package com.tormerix.androidclient.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.tormerix.androidclient.Constants;
import com.tormerix.androidclient.R;
import com.tormerix.androidclient.ZhaocheApplication;
import com.tormerix.androidclient.bean.LoginAccount;
import com.tormerix.androidclient.bean.OrderInfo;
import com.tormerix.androidclient.net.INetCallback;
import com.tormerix.androidclient.net.TaskInfo;
import com.tormerix.androidclient.response.ManageOrderList;
import com.tormerix.androidclient.util.AppUtil;
import com.evtaza.tools.system.LogUtil;
import com.tormerix.androidclient.util.OsUtil;
import com.tormerix.androidclient.util.Util;
import com.evtaza.tools.system.ActivityUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Acts as its own network callback: loadData hands this to sendRequest, and the reply comes back
 * to onRequest under request id 1010.
 */
public class OrderManageReconstructActivity extends BaseActivity implements Constants, INetCallback {

	/**
	 * Keyed by orderNo and filled both by fillNoResponse2list and by the adapter's getView. A
	 * second row with the same orderNo replaces the earlier button, so only the newest button for
	 * that order gets its icon reset.
	 */
	private Map<String, Button> buttonList = new HashMap<String, Button>();
	/**
	 * Created once and reused; it reads orderUnderways each time rows are drawn, so replacing that
	 * list and calling setAdapter again redraws with the new data.
	 */
	private MyOrderUnderwayAdapter myOrderUnderwayAdapter = new MyOrderUnderwayAdapter();
	private UpOrderMngBroadcastReceiver receiver;
	private ListView mListView;
	private TextView tv_title;
	private TextView headerTextView;
	private ArrayList<OrderInfo> orderNoResponses;
	/**
	 * Null until the first reply; the adapter treats null and empty alike and shows one
	 * placeholder row.
	 */
	private ArrayList<OrderInfo> orderUnderways;
	private TextView tv_right_btm;
	private LinearLayout linearLayout_order_finished;// 脚点击
	private LayoutInflater inflater;
	/**
	 * Set only by fillFooterViewData and handed to the history screen when the footer is tapped.
	 */
	private String accountBalanceNumberStr;
	private String accountBalanceInceptStr;
	/**
	 * Finished-order count as text, "0" until the first reply supplies historyCount.
	 */
	private String orderNumber;
	private View footerView;
	/**
	 * Holds the order being built in the header loop; after the loop it holds the last one.
	 */
	private OrderInfo noResponseOrderInfo;
	private View fillHeadView;
	private Map<String, OrderInfo> noResponseOrderInfoList = new HashMap<String, OrderInfo>();
	/**
	 * The container is added as a header once, and only its children are swapped on each reply, so
	 * the list's header order stays fixed.
	 */
	private LinearLayout ll_listhead;
	/** The one player of the screen and the orderNo it plays, shared by every play button. */
	private MediaPlayer mMediaPlayer;
	/**
	 * Set on every play tap and compared by playStart to tell a second tap on the playing order
	 * from a tap on another one.
	 */
	private String playingOrderNo;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_manage_order_list2);
	}

	@Override
	protected void findViewById() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_right_btm = (TextView) findViewById(R.id.tv_right_btm);
		tv_right_btm.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_activity_top_btm_gb));
		// The right-hand top view only shows its background and takes no taps.
		tv_right_btm.setClickable(false);
		tv_title.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_activity_top_btm_gb));

		mListView = (ListView) findViewById(R.id.orders_expand_list_view);
		// Gap of 10 pixels between adapter rows.
		mListView.setDividerHeight(10);

	}

	@Override
	protected void setListener() {
	}

	@Override
	protected void processLogic() {

		// The list shows headers in the order they are added: the first title, the
		// unaccepted-order container, the second title, then the adapter rows and the footer.
		tv_title.setText("订单管理");
		inflater = LayoutInflater.from(getApplicationContext());
		addListTitle(inflater, mListView, "未接订单");
		ll_listhead = new LinearLayout(this);
		ll_listhead.setOrientation(LinearLayout.VERTICAL);
		// Placeholder row shown until the first reply replaces the container's children.
		addDefaultItem2list(ll_listhead, "暂无订单");
		mListView.addHeaderView(ll_listhead);

		addListTitle(inflater, mListView, "已接订单");

		footerView = inflater.inflate(R.layout.list_order_item_footer_view, null);
		linearLayout_order_finished = (LinearLayout) footerView.findViewById(R.id.linearLayout_order_finished);

		// An empty reply object with fresh finished and canceled parts, so fillFooterViewData can
		// read orderFinished before any data arrives; the count shows "0".
		ManageOrderList manageOrderList = new ManageOrderList();

		manageOrderList.orderFinished = new ManageOrderList.AccountFinished();
		manageOrderList.orderCancel = new ManageOrderList.AccountCanceled();

		fillFooterViewData(manageOrderList, "0");
		// Added as not selectable; taps are handled by the listener on the inner layout below.
		mListView.addFooterView(footerView, null, false);

		linearLayout_order_finished.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(OrderManageReconstructActivity.this, "clickHistoryBtn");
				Map<String, Object> activityParams = new HashMap<String, Object>();
				activityParams.clear();
				activityParams.put("extra_order_info_status", "1");
				activityParams.put("OrderNumber", orderNumber + "");
				activityParams.put("extra_order_info_accountBanlanceNumberStr", accountBalanceNumberStr);
				activityParams.put("extra_order_info_accoutBalanceInceptStr", accountBalanceInceptStr);
				// The count and balance strings passed on here are the ones last set by fillFooterViewData.
				ActivityUtils.switchTo(OrderManageReconstructActivity.this, NewOrderListActivity.class, activityParams);
				LogUtil.e("点击已完成订单");
			}
		});

	}

	/**
	 * Builds one centered, padded text row and appends it to the given container. The later
	 * setBackgroundDrawable replaces the background color set first, so the drawable is what
	 * shows.
	 */
	private void addDefaultItem2list(LinearLayout ll_listhead, String string) {
		TextView tv = new TextView(this);
		tv.setBackgroundColor(getResources().getColor(R.color.app_all_bg));
		tv.setPadding(20, 20, 20, 20);
		tv.setGravity(Gravity.CENTER);
		tv.setTextColor(getResources().getColor(R.color.btntextcolor));
		tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_et_bg));
		tv.setText(string);
		ll_listhead.addView(tv);
	}

	/**
	 * Inflates a title header and adds it as not selectable. fillHeadView and headerTextView are
	 * overwritten on each call, so afterwards they point at the last title added.
	 */
	private void addListTitle(LayoutInflater inflater, ListView mListView2, String string) {
		fillHeadView = inflater.inflate(R.layout.list_item_header_view, null);
		headerTextView = (TextView) fillHeadView.findViewById(R.id.headerTextView);
		headerTextView.setText(string);
		mListView2.addHeaderView(fillHeadView, null, false);
	}

	/**
	 * Stores the count first, then writes the count, consumption and dispatch-consumption texts
	 * into the footer and keeps the two balance strings for the footer click. A null orderFinished
	 * or a missing footer view throws NullPointerException, which closes the activity; orderNumber
	 * keeps the new count even then.
	 */
	private void fillFooterViewData(ManageOrderList orderList, String OrderNumber) {
		orderNumber = OrderNumber;
		try {
			TextView tvFinishedOrderNumber = (TextView) footerView
					.findViewById(R.id.list_item_finished_orders);
			tvFinishedOrderNumber.setText(getString(R.string.text_order_finish_number, OrderNumber));
			TextView tvAccountBalanceNumber = (TextView) footerView
					.findViewById(R.id.list_item_account_balance);
			accountBalanceNumberStr = getString(R.string.text_account_blance,
					orderList.orderFinished.consumption);
			tvAccountBalanceNumber.setText(accountBalanceNumberStr);

			TextView tvAccountBalanceIncept = (TextView) footerView
					.findViewById(R.id.list_item_account_incept_balance);
			accountBalanceInceptStr = getString(R.string.text_account_incept_blance,
					orderList.orderFinished.dispatchConsumption);
			tvAccountBalanceIncept.setText(accountBalanceInceptStr);
		} catch (NullPointerException e) {
			finish();
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		// A new receiver is registered on every resume that has a network and dropped here, so a
		// resume without a network leaves none to unregister. Any exception from unregistering or
		// from the analytics call closes the activity.
		try {
			if (receiver != null) {
				unregisterReceiver(receiver);
				receiver = null;
			}
			MobclickAgent.onPause(this);
		} catch (Exception e) {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}

	@Override
	protected void onResume() {
		// With no network, a dialog offers wireless settings or a switch to the login screen; that
		// branch loads nothing and registers no receiver, so onPause finds none to drop.
		super.onResume();
		if (!OsUtil.isNetworkAvailable(this)) {
			new AlertDialog.Builder(this).setTitle("网络设置提示").setMessage("网络连接不可用,是否进行设置?")
					.setPositiveButton("设置", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));

						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

							ActivityUtils.switchTo(OrderManageReconstructActivity.this, NewLoginActivity.class);
							dialog.dismiss();
						}
					}).show();
		} else {
			// The adapter is set before the reply so the placeholder row shows while loading.
			mListView.setAdapter(myOrderUnderwayAdapter);
			registerBroadcastReceiver();
			loadData();
		}
	}

	private void loadData() {
		// Sends the saved login's phone number, key id and auth sign; the reply arrives at
		// onRequest.
		LoginAccount mLoginAccount = LoginAccount.get(this);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("phoneNumber", mLoginAccount.phoneNumber);
		params.put("userKeyId", mLoginAccount.userKeyId);
		params.put("authSign", mLoginAccount.authSign);
		// only the parameter names are logged, never the auth values
		Log.i("tormerix", params.keySet().toString());
		// 1010 is the request id matched in onRequest, and 1000 is the dialog id that onRequest
		// dismisses.
		AppUtil.sendRequest(this, "https://api.carservice.example/a/order/manage.do", 1010, this, 1000,
				params);
	}

	@Override
	protected void onClickEvent(View paramView) {
		// Only the back button is handled; it closes the screen.
		switch (paramView.getId()) {
		case R.id.tv_back_btn:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onRequest(int requestId, TaskInfo taskInfo, Object result) {
		super.onRequest(requestId, taskInfo, result);
		switch (requestId) {
		case 1010:
			// The loading dialog is dismissed whatever the reply holds.
			dismissDialog(1000);
			// Any reply that is not a ManageOrderList shows the login-failure text and leaves the
			// current rows as they are.
			if (result != null && result instanceof ManageOrderList) {
				ManageOrderList orderList = ((ManageOrderList) result);
				// Both lists are replaced before the adapter is reset, so getCount and getView see
				// the new data.
				orderNoResponses = orderList.orderNoResponse;
				orderUnderways = orderList.orderUnderway;
				// 将未接订单添加到列表上去
				fillNoResponse2list(orderList);

				// Setting the adapter again makes the ListView rebuild its rows from the new
				// orderUnderways.
				mListView.setAdapter(myOrderUnderwayAdapter);
				// historyCount fills the finished-order count. The same call refreshes the count and
				// balance strings that the footer click hands on.
				fillFooterViewData(orderList, orderList.historyCount);

				// 初始化全局订单列表信息
				ZhaocheApplication.getInstance().myOrders = ((ManageOrderList) result);
			} else {
				ActivityUtils.show(this, getResources().getString(R.string.text_login_fail));
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 填充未接订单列表数据
	 * 
	 * @param orderList
	 */
	private void fillNoResponse2list(ManageOrderList orderList) {
		LinearLayout.LayoutParams margin = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		margin.setMargins(0, 0, 0, 10);
		ll_listhead.removeAllViews();
		try {
			if (orderList.orderNoResponse.size() <= 0) {
				addDefaultItem2list(ll_listhead, "暂无订单");
			} else {
				for (int i = 0; i < orderList.orderNoResponse.size(); i++) {
					noResponseOrderInfo = orderList.orderNoResponse.get(i);
					// A final copy for the row's click listener, since the field is overwritten on
					// each pass of the loop.
					final OrderInfo singleOrder = noResponseOrderInfo;
					View v = inflater.inflate(R.layout.list_order_item_view, null);
					TextView tvOrderNo = (TextView) v.findViewById(R.id.list_item_order_order_no);
					TextView tv_create_time = (TextView) v.findViewById(R.id.list_item_order_create_time);
					TextView tvOrderOnSite = (TextView) v.findViewById(R.id.list_item_order_on_site);
					TextView driverPhone = (TextView) v.findViewById(R.id.list_item_driver_phone);
					TextView tv_partake = (TextView) v.findViewById(R.id.tv_partake);
					Button btn_Play = (Button) v.findViewById(R.id.btn_voicePlay2);
					// 填充数据
					driverPhone.setVisibility(View.GONE);
					// 保存语音按钮
					buttonList.put(noResponseOrderInfo.orderNo, btn_Play);
					tv_create_time.setText(Util.strDate2zhDateStr(noResponseOrderInfo.orderTime));
					// Default text uses the drop-off address; type "2" orders replace it below
					// with the pick-up address.
					tvOrderOnSite.setText(getString(R.string.text_order_on_site, noResponseOrderInfo.getOffAddress));
					tvOrderNo.setText("订单号" + noResponseOrderInfo.orderNo);
					tv_partake.setOnClickListener(new CarInfoOnClickListener(noResponseOrderInfo));
					//item的点击事件
					v.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							MobclickAgent.onEvent(OrderManageReconstructActivity.this, "clickeListBtn");
							// Rows whose order has no orderNo ignore taps; the driver phone extra
							// is added only when it is non-empty.
							if (singleOrder.orderNo != null) {
								Intent intent = new Intent(OrderManageReconstructActivity.this,
										OrderDetailActivity.class);
								intent.putExtra("extra_order_info_id", singleOrder.orderNo);
								intent.putExtra("extra_order_info_status", singleOrder.orderStatus);
								if (singleOrder.driverPhoneNumber != null
										&& !"".equals(singleOrder.driverPhoneNumber)) {
									intent.putExtra("extra_order_info_status_driverphonenumber",
											singleOrder.driverPhoneNumber);
								}
								startActivity(intent);
							}

						}
					});

					v.setClickable(true);
					// Type "2" orders show the pick-up address, or a no-location text when it is
					// null or empty, and get a visible play button.
					if ("2".equals(noResponseOrderInfo.type)) {
						if (noResponseOrderInfo.getOnAddress != null && !"".equals(noResponseOrderInfo.getOnAddress)) {
							tvOrderOnSite.setText(getString(R.string.text_order_up_car, noResponseOrderInfo.getOnAddress));
						} else {
							tvOrderOnSite.setText(getString(R.string.text_order_up_car, "暂无定位"));
						}
						btn_Play.setVisibility(View.VISIBLE);
						btn_Play.setOnClickListener(new PlayOnClickListener(noResponseOrderInfo, btn_Play, i - 1));

					} else {
						btn_Play.setVisibility(View.GONE);
					}
					// One LayoutParams object is shared by every row added here.
					ll_listhead.addView(v, margin);
				}
			}
		} catch (NullPointerException e) {
			finish();
		}

	}

	/**
	 * A new receiver on each call; onPause unregisters it and clears the field.
	 */
	private void registerBroadcastReceiver() {

		receiver = new UpOrderMngBroadcastReceiver();

		IntentFilter filter = new IntentFilter("com.tormerix.android.action.PUSH_ORDER_DRIVER_ACCEPT");
		registerReceiver(receiver, filter);
	}

	class UpOrderMngBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Reloads the whole order list when a driver accepts an order, which rebuilds both
			// sections and the footer.
			if (intent.getAction().equals("com.tormerix.android.action.PUSH_ORDER_DRIVER_ACCEPT")) {
				// 刷新 订单管理界面
				loadData();
			}
		}
	}

	@Override
	protected void saveActivity() {
		ArrayList<Activity> activityList = ZhaocheApplication.getInstance().getActivity();
		activityList.add(this);
	}

	/**
	 * Opens the waiting screen for an order according to its status; values is rebuilt on each
	 * status-0 tap.
	 */
	class CarInfoOnClickListener implements View.OnClickListener {
		private OrderInfo orderInfo;
		private Map<String, Object> values;

		public CarInfoOnClickListener(OrderInfo orderInfo) {
			this.orderInfo = orderInfo;
		}

		@Override
		public void onClick(View v) {
			MobclickAgent.onEvent(OrderManageReconstructActivity.this, "clikeListLookBtn");
			LogUtil.e("orderNo:" + orderInfo.orderNo + "orderStatus:" + orderInfo.orderStatus);
			// orderStatus must be a decimal integer string, or parseInt throws. Status 0 opens
			// WaitActivity, 2 and 7 open it waiting for the driver, and any other status does nothing.
			switch (Integer.parseInt(orderInfo.orderStatus)) {
			case 0:

				values = new HashMap<String, Object>();
				values.put("orderNo", orderInfo.orderNo);
				// The audio URL is passed on only for type "2" orders.
				if ("2".equals(orderInfo.type)) {
					values.put("audioUrl", orderInfo.audioUrl);
				}
				ActivityUtils.switchTo(OrderManageReconstructActivity.this, WaitActivity.class, values);
				break;
			case 2:
			case 7:
				// 进入等待司机页面
				Intent i = new Intent(OrderManageReconstructActivity.this, WaitActivity.class);
				// The driver-waiting variant also carries the car license, orderNo and noPlay set
				// to false.
				i.putExtra("isWaitDriver", true);
				i.putExtra("extra_carInfo_carLicense", orderInfo.carLicense);
				i.putExtra("orderNo", orderInfo.orderNo);
				i.putExtra("noPlay", false);
				startActivity(i);
				break;
			default:
				break;
			}
		}

	}

	/**
	 * Example: three accepted orders give getCount 3 and three order rows; a null or empty list
	 * gives 1, and getView draws that one row as a placeholder.
	 */
	class MyOrderUnderwayAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return orderUnderways != null && orderUnderways.size() > 0 ? orderUnderways.size() : 1;
		}

		@Override
		public Object getItem(int position) {
			return orderUnderways.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View v, ViewGroup parent) {
			if (orderUnderways != null && orderUnderways.size() > 0) {
				LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
				final OrderInfo orderInfo = orderUnderways.get(position);

				v = inflater.inflate(R.layout.list_order_item_view, null);
				TextView tvOrderNo = (TextView) v.findViewById(R.id.list_item_order_order_no);
				TextView tv_create_time = (TextView) v.findViewById(R.id.list_item_order_create_time);
				TextView tvOrderOnSite = (TextView) v.findViewById(R.id.list_item_order_on_site);
				TextView driverPhone = (TextView) v.findViewById(R.id.list_item_driver_phone);
				TextView tv_partake = (TextView) v.findViewById(R.id.tv_partake);
				Button btn_Play = (Button) v.findViewById(R.id.btn_voicePlay2);
				// 填充数据
				driverPhone.setVisibility(View.VISIBLE);
				// 保存语音按钮
				buttonList.put(orderInfo.orderNo, btn_Play);

				tvOrderNo.setText(orderInfo.orderNo);
				tv_create_time.setText(Util.strDate2zhDateStr(orderInfo.orderTime));
				tvOrderOnSite.setText(getString(R.string.text_pay_password, orderInfo.payPassword));
				// This second setText replaces the order number, so the view ends up showing the
				// car license.
				tvOrderNo.setText("车辆信息:" + orderInfo.carLicense);

				driverPhone.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						MobclickAgent.onEvent(OrderManageReconstructActivity.this, "clickeCallDriverBtn");
						LogUtil.e("正在拨打司机电话：" + orderInfo.driverPhoneNumber);
						// The DIAL action opens the dialer with the number filled in and leaves
						// placing the call to the user.
						Intent phoneIntent = new Intent("android.intent.action.DIAL",
								Uri.parse("tel://" + orderInfo.driverPhoneNumber));
						startActivity(phoneIntent);

					}
				});
				tv_partake.setOnClickListener(new CarInfoOnClickListener(orderInfo));
				v.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						// The network is checked on each tap, with the same settings or login
						// choice as onResume.
						if (!OsUtil.isNetworkAvailable(OrderManageReconstructActivity.this)) {
							new AlertDialog.Builder(OrderManageReconstructActivity.this).setTitle("网络设置提示")
									.setMessage("网络连接不可用,是否进行设置?")
									.setPositiveButton("设置", new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog, int which) {
											startActivity(new Intent(
													android.provider.Settings.ACTION_WIRELESS_SETTINGS));

										}
									})
									.setNegativeButton("取消", new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog, int which) {

											ActivityUtils.switchTo(OrderManageReconstructActivity.this,
													NewLoginActivity.class);
											dialog.dismiss();
										}
									}).show();
						} else {
							if (orderInfo.orderNo != null) {
								Intent intent = new Intent(OrderManageReconstructActivity.this,
										OrderDetailActivity.class);
								intent.putExtra("extra_order_info_id", orderInfo.orderNo);
								intent.putExtra("extra_order_info_status", orderInfo.orderStatus);
								if (orderInfo.driverPhoneNumber != null && !"".equals(orderInfo.driverPhoneNumber)) {
									intent.putExtra("extra_order_info_status_driverphonenumber",
											orderInfo.driverPhoneNumber);
								}
								startActivity(intent);
							}
						}
					}
				});
				v.setClickable(true);
				if ("2".equals(orderInfo.type)) {
					btn_Play.setVisibility(View.VISIBLE);
					// Here position is the adapter position of the row.
					btn_Play.setOnClickListener(new PlayOnClickListener(orderInfo, btn_Play, position));
				} else {
					btn_Play.setVisibility(View.GONE);
				}
			} else {
				// Placeholder row built in code, styled like the one from addDefaultItem2list.
				TextView tv = new TextView(OrderManageReconstructActivity.this);
				tv.setBackgroundColor(getResources().getColor(R.color.app_all_bg));
				tv.setPadding(20, 20, 20, 20);
				tv.setGravity(Gravity.CENTER);
				tv.setTextColor(getResources().getColor(R.color.btntextcolor));
				tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_et_bg));
				tv.setText("暂无订单");

				v = tv;
			}

			return v;
		}
	}

	/**
	 * Every instance plays through the screen's one MediaPlayer, so a tap on one row stops what
	 * another row plays; playingOrderNo tells which order that was.
	 */
	class PlayOnClickListener implements View.OnClickListener {

		private OrderInfo orderInfo;
		/**
		 * Kept from the constructor and passed on to playStart.
		 */
		private int position;
		private Button btn_voicePlay;

		public PlayOnClickListener(OrderInfo orderInfo, Button btn_Play, int position) {
			this.orderInfo = orderInfo;
			this.btn_voicePlay = btn_Play;
			this.position = position;

		}

		@Override
		public void onClick(View v) {
			MobclickAgent.onEvent(OrderManageReconstructActivity.this, "clikeRecordingBtn");
			// 播放录音
			playStart(orderInfo.audioUrl, btn_voicePlay, position);
		}

		/**
		 * Per-listener playback state; playStart resets mIsPrepared and mCurrentBufferPercentage
		 * for each new player.
		 */
		private int mCurrentBufferPercentage;
		private boolean mIsPrepared;
		private boolean mStartWhenPrepared;
		private MediaPlayer.OnPreparedListener mOnPreparedListener;

		private MediaPlayer.OnBufferingUpdateListener mBufferingUpdateListener = new MediaPlayer.OnBufferingUpdateListener() {

			@Override
			public void onBufferingUpdate(MediaPlayer mp, int percent) {
				mCurrentBufferPercentage = percent;
			}
		};

		/**
		 * False when no player exists, for example after a completed recording has nulled the
		 * field; playStart uses it to choose its branch.
		 */
		public boolean isPlaying() {
			return mMediaPlayer != null ? mMediaPlayer.isPlaying() : false;
		}

		/**
		 * Returns 0 unless a player exists and mIsPrepared is set.
		 */
		public int getCurrentPosition() {
			return mMediaPlayer != null && mIsPrepared ? mMediaPlayer.getCurrentPosition() : 0;
		}

		/**
		 * Starts at once when prepared; otherwise it only records that a start is wanted.
		 */
		public void start() {
			if (mMediaPlayer != null && mIsPrepared) {
				mMediaPlayer.start();
				mStartWhenPrepared = false;
			} else {
				mStartWhenPrepared = true;
			}
		}

		/**
		 * 播放录音
		 * 
		 * @param filePath
		 */
		private void playStart(String filePath, final Button btn_voicePlay, int position) {
			// A tap while a recording is playing stops it and restores the play icon. When the tap is
			// on the order that started playback, the method returns without restarting.
			if (isPlaying()) {
				mMediaPlayer.stop();// 播放录音完毕
				btn_voicePlay.setBackgroundDrawable(getResources().getDrawable(R.drawable.ordermanage_play_btn_src));

				// Compared with playingOrderNo before it is updated, and orderInfo.orderNo must
				// not be null. Example: while A plays, a tap on A stops it and returns here; a tap
				// on B stops A, marks B and goes on to build B's player.
				if (orderInfo.orderNo.equals(playingOrderNo)) {

					return;
				}

				// 切换到别的按钮
				for (String str : buttonList.keySet()) {
					Button btn = buttonList.get(str);
					btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.ordermanage_play_btn_src));
				}
				playingOrderNo = orderInfo.orderNo;
				btn_voicePlay.setBackgroundDrawable(getResources().getDrawable(R.drawable.ordermanage_pause_btn_src));

			} else {

				// 切换到别的按钮
				// Every known play button goes back to the play icon, so only the tapped one shows
				// pause.
				for (String str : buttonList.keySet()) {
					Button btn = buttonList.get(str);
					btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.ordermanage_play_btn_src));
				}
				playingOrderNo = orderInfo.orderNo;
				btn_voicePlay.setBackgroundDrawable(getResources().getDrawable(R.drawable.ordermanage_pause_btn_src));
			}

			// Any earlier player is reset and released before a new one is made, so the field
			// never holds more than one.
			if (mMediaPlayer != null) {
				mMediaPlayer.reset();
				mMediaPlayer.release();
				mMediaPlayer = null;
			}

			try {
				mMediaPlayer = new MediaPlayer();
				// Playback starts from the prepared listener, so start is not called on a player
				// that is still preparing.
				mMediaPlayer.setOnPreparedListener(mPreparedListener);

				mIsPrepared = false;
				mCurrentBufferPercentage = 0;

				// filePath is the order's audioUrl; an IOException or IllegalArgumentException
				// here is only logged, and the button keeps the pause icon set above.
				mMediaPlayer.setDataSource(filePath);

				mMediaPlayer.setScreenOnWhilePlaying(true);

				// Returns at once; preparation of the stream goes on in the background.
				mMediaPlayer.prepareAsync();

				// Restores the play icon and releases the player once the recording has played to the end.
				mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						btn_voicePlay.setBackgroundDrawable(getResources().getDrawable(
								R.drawable.ordermanage_play_btn_src));
						mp.release();
						// Clearing the field makes isPlaying return false, so the next tap takes
						// the non-playing branch.
						mMediaPlayer = null;
					}
				});

			} catch (IOException ex) {
				Log.w("tormerix", "Unable to open content: " + filePath, ex);

			} catch (IllegalArgumentException ex) {
				Log.w("tormerix", "Unable to open content: " + filePath, ex);

			}
		}

		/**
		 * Starts whatever player the shared field holds once preparation completes.
		 */
		MediaPlayer.OnPreparedListener mPreparedListener = new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {

				mMediaPlayer.start();

			}
		};
	}

}
