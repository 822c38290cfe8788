/*
 * Shows the signed-in user's order history or cancelled orders, fetches them page by page from the
 * server and lets the user rate, call the driver, share to Weibo or play an order's voice
 * recording. loadData and the footer "more" button both send request 1012, and onRequest appends
 * each page to orderInfos and rebuilds the list adapter. Rating requests go out as request 10043
 * and come back to the same onRequest. playStart, the player fields and PlayOnClickListener share
 * a single MediaPlayer, so at most one recording plays at a time. findViewById must run before
 * setListener, because setListener adds the footer to mList.
 */
package com.tormerix.androidclient.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tjerkw.slideexpandable.library.ActionSlideExpandableListView;
import com.umeng.analytics.MobclickAgent;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.sso.SsoHandler;
import com.weibo.sdk.android.util.Utility;
import com.tormerix.androidclient.Constants;
import com.tormerix.androidclient.R;
import com.tormerix.androidclient.ZhaocheApplication;
import com.tormerix.androidclient.bean.LoginAccount;
import com.tormerix.androidclient.bean.OrderInfo;
import com.tormerix.androidclient.net.INetCallback;
import com.tormerix.androidclient.net.TaskInfo;
import com.tormerix.androidclient.response.BaseResponse;
import com.tormerix.androidclient.response.OrderList;
import com.tormerix.androidclient.util.AppUtil;
import com.evtaza.tools.system.LogUtil;
import com.tormerix.androidclient.util.Util;
import com.tormerix.androidclient.weibo.AccessTokenKeeper;
import com.tormerix.androidclient.weibo.AuthDialogListener;
import com.evtaza.tools.system.ActivityUtils;
import com.evtaza.tools.system.PhoneUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewOrderListActivity extends BaseActivity implements Constants,INetCallback {

	
	private ActionSlideExpandableListView mList;
	/**
	 * Status string taken from the launching intent; "0" switches the screen to the
	 * cancelled-orders view and is sent as the status parameter of every history request.
	 */
	private String orderInfoStatus;//订单类型
	private OrderList orderList;
	private TextView tv_orderCount;
	private TextView tv_feeTotal;
	private TextView tv_consume;
	private TextView tv_lvfootbtm;
	private RelativeLayout rl;
	/**
	 * Grows with every page received and is never cleared, so each new page is shown below the
	 * earlier ones.
	 */
	private List<OrderInfo> orderInfos = new ArrayList<OrderInfo>();
	private boolean islatestTime = false;
	/**
	 * Paging cursor taken from the last response and sent back when the footer button asks for
	 * more orders.
	 */
	private String latestTime;
	private TextView titleView;
	private MediaPlayer mMediaPlayer;
	private int mCurrentBufferPercentage;
	private boolean mIsPrepared;
	private boolean mStartWhenPrepared;
	private LinearLayout ll_box;
	/**
	 * Play buttons keyed by row position, so that starting one recording can reset every other
	 * button to the play icon; a rebound row replaces its entry.
	 */
	private Map<Integer, Button> buttonList = new HashMap<Integer, Button>();
	/**
	 * Rating boxes keyed by order number; a later row with the same order number replaces the
	 * earlier entry.
	 */
	private Map<String, BtmBoxLL> btmBoxlist = new HashMap<String, BtmBoxLL>();
	private boolean isShowBtmbox;
	/**
	 * Row position of the recording started last; -1 until anything has been played.
	 */
	private int playingPosition=-1;
	private MediaPlayer.OnPreparedListener mOnPreparedListener;
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_new_order_list);
	}

	@Override
	protected void findViewById() {
		titleView=(TextView) findViewById(R.id.tv_title);
		TextView tv_right_btm = (TextView) findViewById(R.id.tv_right_btm);
		// The right title button is given the title background and made non-clickable, so it only
		// fills out the title bar.
		tv_right_btm.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_activity_top_btm_gb));
		titleView.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_activity_top_btm_gb));
		tv_right_btm.setClickable(false);
		mList=(ActionSlideExpandableListView)findViewById(R.id.lv_list);
		// Leaves a 20-pixel gap between order cards.
		mList.setDividerHeight(20);
		ll_box = (LinearLayout) findViewById(R.id.ll_box);
		tv_orderCount = (TextView) findViewById(R.id.tv_orderCount);
		tv_feeTotal = (TextView) findViewById(R.id.tv_feeTotal);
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
		// Builds the "more" footer in code and adds it to the list here, before onRequest sets any
		// adapter; it starts hidden and is only shown when a response reports haveMore == 1.
		tv_lvfootbtm = new TextView(this);
		rl = new RelativeLayout(this);
		rl.setGravity(Gravity.CENTER);
		tv_lvfootbtm.setText("获取更多");
		tv_lvfootbtm.setTextColor(getResources().getColor(R.color.btntextcolor));
		tv_lvfootbtm.setGravity(Gravity.CENTER);
		tv_lvfootbtm.setBackgroundDrawable(getResources().getDrawable(R.drawable.register_default_btn_src));
		rl.addView(tv_lvfootbtm);
		tv_lvfootbtm.setClickable(true);
		tv_lvfootbtm.setFocusable(true);
		tv_lvfootbtm.setVisibility(View.GONE);
		mList.addFooterView(rl);
		tv_lvfootbtm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				LoginAccount mLoginAccount = LoginAccount.get(NewOrderListActivity.this);
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("userKeyId", mLoginAccount.userKeyId);
				params.put("authSign", mLoginAccount.authSign);
				params.put("status", orderInfoStatus);
				// Sends offset "10" together with the stored latestTime cursor, so the server
				// returns the page that follows the orders already shown.
				params.put("offset", "10");
				params.put("latestTime", latestTime);
				Log.i("ridehail", params.keySet().toString());
				AppUtil.sendRequest(NewOrderListActivity.this,
						"https://iphone.ride.example/a/order/history.do", 1012,
						NewOrderListActivity.this, 1000, params);

			}
		});

	}
  
	@Override
	protected void processLogic() {
        loadData();
	}

	@Override
	protected void onClickEvent(View paramView) {
		// tv_back_btn closes the screen; ll_foot opens the official site from the string resources
		// in whatever app handles ACTION_VIEW.
		switch (paramView.getId()) {
		case R.id.tv_back_btn:
			finish();
			break;

		case R.id.ll_foot:
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			Uri content_url = Uri
					.parse(getResources().getString(R.string.official_url));
			intent.setData(content_url);
			startActivity(intent);
			break;

		default:
			break;
		}

	}

	private void loadData() {
		// Reads the status again on every load, so orderInfoStatus is set before the 1012 response
		// is handled and before the footer can send it.
		orderInfoStatus = getIntent().getStringExtra("extra_order_info_status");
		LoginAccount mLoginAccount = LoginAccount.get(this);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userKeyId", mLoginAccount.userKeyId);
		params.put("authSign", mLoginAccount.authSign);
		params.put("status", orderInfoStatus);
		// The first page carries no offset or latestTime; request id 1012 sends the reply to
		// onRequest, and 1000 is the dialog id that onRequest later dismisses.
		AppUtil.sendRequest(this,
				"https://iphone.ride.example/a/order/history.do", 1012,
				NewOrderListActivity.this, 1000, params);
	}
	
	
	//按钮去执行播放录音
		private void playStart(String filePath, final Button btn_voicePlay,
				final int childPosition) {
			// Tapping the row that is already playing stops it and returns, so the button toggles;
			// tapping another row stops the current clip, resets every play button and then starts
			// the new clip. Example: row 2 plays, the user taps row 5, the player stops, all icons
			// reset, playingPosition becomes 5 and row 5 shows the pause icon.
			if (isPlaying()) {
				mMediaPlayer.stop();
				btn_voicePlay.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.ordermanage_play_btn_src));
				if (playingPosition==childPosition) {
					return;
				}else {
					Button btn;
					for (Integer i : buttonList.keySet()) {
						btn = buttonList.get(i);
						btn.setBackgroundDrawable(getResources().getDrawable(
								R.drawable.ordermanage_play_btn_src));
					}
				}
			
			} else {
				Button btn;
				for (Integer i : buttonList.keySet()) {
					btn = buttonList.get(i);
					btn.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.ordermanage_play_btn_src));
				}
			}
			// Also reached when nothing is playing, so tapping the same row again after its clip
			// has ended plays it from the start.
			playingPosition=childPosition;
			btn_voicePlay.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.ordermanage_pause_btn_src));
			// The stopped or finished player is reset and released before a new one is made, so
			// only one player instance holds audio resources.
			if (mMediaPlayer != null) {
				mMediaPlayer.reset();
				mMediaPlayer.release();
				mMediaPlayer = null;
			}
            
			try {
				mMediaPlayer = new MediaPlayer();
			        // The prepared listener starts playback as soon as prepareAsync finishes,
			        // because prepareAsync returns before the stream is ready.
			        mMediaPlayer.setOnPreparedListener(mPreparedListener);
		            mIsPrepared = false;
		            mCurrentBufferPercentage = 0;
		            mMediaPlayer.setDataSource(filePath);
		            mMediaPlayer.setScreenOnWhilePlaying(true);
		            mMediaPlayer.prepareAsync();
				// The completion listener sets the play icon back once the clip ends naturally;
				// the listener is attached after prepareAsync, while preparing is still underway.
				mMediaPlayer
						.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

							@Override
							public void onCompletion(MediaPlayer mp) {
								btn_voicePlay.setBackgroundDrawable(getResources().getDrawable(R.drawable.ordermanage_play_btn_src));
							}
						});
			} catch (IOException ex) {
				Log.w("ridehail", "Unable to open content: " + filePath, ex);
				btn_voicePlay.setBackgroundDrawable(getResources().getDrawable(R.drawable.ordermanage_play_btn_src));
			} catch (IllegalArgumentException ex) {
				Log.w("ridehail", "Unable to open content: " + filePath, ex);
				btn_voicePlay.setBackgroundDrawable(getResources().getDrawable(R.drawable.ordermanage_play_btn_src));
			}
		}
		public boolean isPlaying() {
			// A null player counts as not playing, which lets playStart run before any clip has
			// been started.
			return mMediaPlayer != null ? mMediaPlayer.isPlaying() : false;
		}
		public int getCurrentPosition() {
			// Returns 0 until the player exists and mIsPrepared is true.
			return (mMediaPlayer == null || !mIsPrepared) ? 0 : mMediaPlayer
					.getCurrentPosition();
		}

		public void start() {
			// If the player is not ready yet, only mStartWhenPrepared is set and nothing starts
			// now.
			if (mMediaPlayer != null && mIsPrepared) {
				mMediaPlayer.start();
				mStartWhenPrepared = false;
			} else {
				mStartWhenPrepared = true;
			}
		}

		@Override
		protected void onDestroy() {
			super.onDestroy();
			// Releasing the player here keeps a recording from playing on after the screen is
			// gone.
			if (mMediaPlayer != null) {
				mMediaPlayer.release();
				mMediaPlayer = null;
			}
		}
		MediaPlayer.OnPreparedListener mPreparedListener = new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				// Starts the mMediaPlayer field, which playStart has just set to the player being
				// prepared.
				mMediaPlayer.start();
			}
		};
		
		 private MediaPlayer.OnBufferingUpdateListener mBufferingUpdateListener = new MediaPlayer.OnBufferingUpdateListener() {
	            @Override
	            public void onBufferingUpdate(MediaPlayer mp, int percent) {
	                // Stores the latest buffer percentage reported by a player this listener is
	                // attached to.
	                mCurrentBufferPercentage = percent;
	            }
	        };
	@Override
	public void onRequest(int requestId, TaskInfo taskInfo, Object result) {
		super.onRequest(requestId, taskInfo, result);
		switch (requestId) {
		case 1012:
			// Closes dialog 1000 whatever the outcome, so a failed load does not leave the dialog
			// on screen.
			dismissDialog(1000);
			// Any result that is not an OrderList, null included, counts as no data and leads to
			// the "no details" toast further down.
			if (result != null && result instanceof OrderList) {
				orderList = (OrderList) result;
			} else {
				orderList = null;
			}
			// The title and the visibility of the summary box depend only on the requested status,
			// so they are set even when the load fails.
			if ("0".equals(orderInfoStatus)) {
				titleView.setText("已取消订单");
				ll_box.setVisibility(View.GONE);
			}else {
				titleView.setText("历史订单");	
			}
			if (orderInfos != null && orderList != null) {
				if (orderList != null) {
					try {
						// A response whose order list is null throws here; the user sees a "server
						// busy" toast and the count, cursor and footer keep their earlier values.
						for (OrderInfo order : orderList.orderList) {
							orderInfos.add(order);
						}
					} catch (NullPointerException e) {
						ActivityUtils.show(this, "服务器忙,请稍后...");
						return;
					}
					tv_orderCount.setText(orderList.orderCount);
					latestTime = orderList.latestTime;
					// Shows the footer only while the server reports more pages, so the final page
					// hides it.
					tv_lvfootbtm.setVisibility(orderList.haveMore == 1 ? View.VISIBLE : View.GONE);
					try {
						// Divides the fee total twice by 10 with integer division, which is the
						// same as dividing by 100 and dropping the remainder. Example: "1250"
						// becomes 12; a missing or non-numeric total becomes "0".
						tv_feeTotal.setText(new StringBuilder().append(
								(Integer.parseInt(orderList.feeTotal)/10/10)).toString());
					} catch (Exception e) {
						tv_feeTotal.setText("0");
					}
					// Rebuilds the adapter from the full accumulated list after every page, so a
					// second page of 10 orders on top of 10 gives 20 placeholder rows.
					mList.setAdapter(buildDummyData(
							orderInfos.size()),orderInfos,this,orderInfoStatus);
					mList.setClickable(false);
					mList.setFocusable(false);
	
					// Action buttons inside an expanded row: A shares to Weibo, B calls the driver
					// and C opens rating; position indexes orderInfos.
					mList.setItemActionListener(new ActionSlideExpandableListView.OnActionClickListener(){

						
						@Override
						public void onClick(View listView, View buttonview, int position) {
							switch (buttonview.getId()) {
							case R.id.buttonA:
								MobclickAgent.onEvent(NewOrderListActivity.this, "clickeAartakeBtn");
								   ZhaocheApplication.accessToken = AccessTokenKeeper.readAccessToken(NewOrderListActivity.this);
								   Weibo mWeibo = Weibo.getInstance("YOUR_WEIBO_APP_KEY","http://www.ride.example/");
								   // Without a valid token the handler starts single sign-on and
								   // stops, and onActivityResult passes the result back to
								   // mSsoHandler; the user has to tap again after signing in.
								   if (!ZhaocheApplication.accessToken.isSessionValid()) {
									   mSsoHandler = new SsoHandler(NewOrderListActivity.this, mWeibo);
									   mSsoHandler.authorize(new AuthDialogListener(NewOrderListActivity.this));
									   break;
								}
								   Weibo.isWifi = Utility.isWifi(NewOrderListActivity.this);
								    try {
								        // Only checks whether the Weibo API class can be loaded
								        // and logs if not; the switch to WeiBoPartakeActivity
								        // happens either way.
								        Class.forName("com.weibo.sdk.android.api.WeiboAPI");
								    }catch (ClassNotFoundException e) {
								        LogUtil.i("com.weibo.sdk.android.api.WeiboAPI not found");
								    }
								    ActivityUtils.switchTo(NewOrderListActivity.this, WeiBoPartakeActivity.class);
								break;
                                 
							case R.id.buttonB:
								MobclickAgent.onEvent(NewOrderListActivity.this, "clickeCallDriverBtn");
								PhoneUtil.go2call(NewOrderListActivity.this, orderInfos.get(position).driverPhoneNumber);
								
								break;
								
							case R.id.buttonC:
								MobclickAgent.onEvent(NewOrderListActivity.this, "clickeEvaluateBtn");
								// Any evaluation other than "0" means the order is already rated,
								// so the button is disabled and labelled by code: 1 praised, 3
								// flowers, 4 complaint, any other value a generic "rated" label. A
								// non-numeric evaluation would make parseInt throw.
								if (!"0".equals(orderInfos.get(position).evaluation)) {
									TextView mtv = (TextView) buttonview;
									mtv.setClickable(false);
									switch (Integer.parseInt(orderInfos.get(
											position).evaluation)) {
									case 1:
										mtv.setText("已好评");
										break;
									case 3:
										mtv.setText("已送花");
										break;
									case 4:
										mtv.setText("已投诉");
										break;

									default:
										mtv.setText("已评价");
										
										break;
									}
									
									return;
								}
								Intent intent = new Intent();
								intent.setClass(NewOrderListActivity.this, NewAppraisalActivity.class);
								intent.putExtra("orderInfo", orderInfos.get(position));
								// The row position goes to NewAppraisalActivity together with the
								// order.
								intent.putExtra("position", position);
								ActivityUtils.switchTo(NewOrderListActivity.this, intent);
								break;

							default:
								break;
							}
							
						}}, R.id.buttonA,R.id.buttonB,R.id.buttonC);
					
				}
			} else {
				ActivityUtils.show(this, "抱歉，暂未获取到详情。");
			}
			break;
		case 10043:
			dismissDialog(1000);
			BaseResponse response = (BaseResponse) result;
			// Status 1 means the rating was saved; otherwise the server's message is shown when
			// present, or a generic failure text when it is not.
			if (response != null && 1 == response.status) {
				Util.showToast(this, "评价成功", Toast.LENGTH_LONG);
			} else if (response != null
					&& !TextUtils.isEmpty(response.message)) {
				Util.showToast(this, response.message, Toast.LENGTH_LONG);
			} else {
				Util.showToast(this, "评价失败", Toast.LENGTH_LONG);
			}
			break;


		default:
			break;
		}
	}

	

	/**
	 * Kept as a field because onActivityResult must pass the sign-on result back to the same
	 * handler that started it.
	 */
	private SsoHandler mSsoHandler;
    
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (mSsoHandler != null) {
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
	 /**
	  * Makes one placeholder string per order, so the list has exactly as many rows as orderInfos;
	  * the text itself is not order data.
	  */
	 private ListAdapter buildDummyData(int size) {
			String[] values = new String[size];
			for (int i = 0; i < size; i++) {
				values[i] = "MyContactActivity " + i;
			}

			return new ArrayAdapter<String>(this,
			        R.layout.expandable_list_item, R.id.text, values);
		}

	@Override
	protected void saveActivity() {
		// Adds this screen to the application's shared activity list.
		ArrayList<Activity> activityList = ZhaocheApplication.getInstance().getActivity();
		activityList.add(this);
	}

	
	/**
	 * Connects one order row's rating button and its praise, flower and complaint buttons. Each
	 * choice sends evaluate and then greys out the rating button at once and hides the box,
	 * without waiting for the 10043 reply.
	 */
	class BtmBoxLL {
		private OrderInfo mOrderInfo;
		private boolean isShow = true;
		private LinearLayout llBox;
		public BtmBoxLL(final LinearLayout ll_btmBox, final TextView tv_partake_btm,
				final int position, OrderInfo orderInfo,final EditText et_content,final Button btn_submit_content) {
			llBox = ll_btmBox;
			mOrderInfo = orderInfo;
			// Only an unrated order ("0") gets a click handler that opens the rating screen; a
			// rated order has its button disabled and labelled with the same code mapping used for
			// buttonC.
			if ("0".equals(orderInfo.evaluation)) {
				tv_partake_btm.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// 界面跳转
						Intent intent = new Intent();
						intent.setClass(NewOrderListActivity.this,
								NewAppraisalActivity.class);
						intent.putExtra("orderInfo", mOrderInfo);
                        ActivityUtils.switchTo(NewOrderListActivity.this, intent);
					}
				});

			} else {
				tv_partake_btm.setClickable(false);
				tv_partake_btm.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.orderlist_noclick));
				tv_partake_btm.setTextColor(getResources().getColor(
						R.color.grizzle));
				tv_partake_btm.setPadding(0, 15, 0, 15);
				switch (Integer.parseInt(mOrderInfo.evaluation)) {
				case 1:
					tv_partake_btm.setText("已好评");
					break;
				case 3:
					tv_partake_btm.setText("已送花");
					break;
				case 4:
					tv_partake_btm.setText("已投诉");
					break;

				default:
					tv_partake_btm.setText("已评价");
					break;
				}

			}
			// The quick-rating buttons are wired whatever the current evaluation is.
			ll_btmBox.findViewById(R.id.sendFlower).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							evaluate("3", "送花", mOrderInfo.orderNo);
							tv_partake_btm.setClickable(false);
							tv_partake_btm.setBackgroundDrawable(getResources()
									.getDrawable(R.drawable.orderlist_noclick));
							tv_partake_btm.setTextColor(getResources()
									.getColor(R.color.grizzle));
							tv_partake_btm.setText("已送花");
							llBox.setVisibility(View.GONE);
						}
					});
			ll_btmBox.findViewById(R.id.btm_sayGood).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							evaluate("1", "好评", mOrderInfo.orderNo);
							tv_partake_btm.setClickable(false);
							tv_partake_btm.setBackgroundDrawable(getResources()
									.getDrawable(R.drawable.orderlist_noclick));
							tv_partake_btm.setTextColor(getResources()
									.getColor(R.color.grizzle));
							tv_partake_btm.setText("已好评");
							llBox.setVisibility(View.GONE);
						}
					});
			ll_btmBox.findViewById(R.id.btm_complaints).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							// A complaint asks for confirmation first and is sent only from the
							// positive button; the negative button just closes the dialog.
							AlertDialog.Builder alert = new AlertDialog.Builder(
									NewOrderListActivity.this);

							alert.setTitle("投诉")
									.setMessage("您投诉后，星途客服或司机可能会打电话与您核实具体情况。您确认投诉吗？")
									.setPositiveButton("确定投诉",
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													evaluate("4", "投诉",
															mOrderInfo.orderNo);
													tv_partake_btm
															.setClickable(false);
													tv_partake_btm
															.setBackgroundDrawable(getResources()
																	.getDrawable(
																			R.drawable.orderlist_noclick));
													tv_partake_btm
															.setTextColor(getResources()
																	.getColor(
																			R.color.grizzle));
													tv_partake_btm
															.setText("已投诉");
													llBox.setVisibility(View.GONE);
												}

											})
									.setNegativeButton("不投诉",
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													dialog.dismiss();
												}

											});
							alert.create().show();
						}
					});
		}
		/**
		 * 评价
		 * 
		 * @param evalLevel
		 *            1：好评，3：送花，4：投诉；
		 * @param content
		 *            评价的内容；
		 * @param orderNo
		 */
		private void evaluate(String evalLevel, String content, String orderNo) {
			// Uses mLoginAccount for the credentials; the reply comes back to onRequest as request
			// 10043 and dismisses dialog 1000.
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("userKeyId", mLoginAccount.userKeyId);
			params.put("authSign", mLoginAccount.authSign);
			params.put("orderNo", orderNo);
			params.put("evalLevel", evalLevel);
			params.put("content", content);

			AppUtil.sendRequest(NewOrderListActivity.this,
					"https://iphone.ride.example/a/evaluate/update.do", 10043, NewOrderListActivity.this,
					1000, params);
		}
	}
	
	
	
	/**
	 * Shows each order as a card built from orderInfos, and registers that order's play button and
	 * rating box in the shared maps.
	 */
	private class OrderAdapter extends BaseAdapter {
		LayoutInflater inflater;
		

		public OrderAdapter() {
			inflater = LayoutInflater.from(getApplicationContext());
		
		}

		@Override
		public int getCount() {
			return orderInfos.size();
		}

		@Override
		public Object getItem(int position) {
			return orderInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Inflates a fresh row on every call without using convertView, so each bind creates a
			// new BtmBoxLL and replaces the map entries for that position and order number.
			View v = inflater.inflate(R.layout.list_order_history_item_view,
					null);
			final OrderInfo orderInfo = orderInfos.get(position);
			TextView tvOrderCreateTime = (TextView) v
					.findViewById(R.id.list_item_order_create_time);
			TextView tvOrderNo = (TextView) v
					.findViewById(R.id.list_item_order_order_no);
			final TextView tvOrderOnSite = (TextView) v
					.findViewById(R.id.list_item_order_on_site);
			
			
			tvOrderCreateTime.setText(Util.strDate2zhDateStr(orderInfo.bookUseTime));
			// An order marked complainted "1" gets a "(complained)" suffix after its status alias.
			if ("1".equals(orderInfo.complainted)) {
				tvOrderNo.setText("订单状态：" + orderInfo.statusAlias+"(被投诉)");
			} else
				{
					tvOrderNo.setText("订单状态：" + orderInfo.statusAlias);
				}
			final TextView tv_partake_btm = (TextView) v.findViewById(R.id.tv_partake_btm);
			final EditText et_content = (EditText) v.findViewById(R.id.et_content);
			Button btn_call_btm = (Button) v.findViewById(R.id.btn_call_btm);
			btn_call_btm.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					PhoneUtil.go2call(NewOrderListActivity.this, orderInfo.driverPhoneNumber);
				}
			});
			final Button btn_Play = (Button) v.findViewById(R.id.btn_voicePlay2);
			buttonList.put(position, btn_Play);
			final LinearLayout ll_btmBox = (LinearLayout) v
					.findViewById(R.id.ll_btmBox);
			// No submit button is passed, so the last BtmBoxLL argument is null.
			final BtmBoxLL itemBtmBox = new BtmBoxLL(ll_btmBox, tv_partake_btm, position,
					orderInfo,et_content,null);
			btmBoxlist.put(orderInfo.orderNo, itemBtmBox);

					// Type "2" orders show the voice play button and the pick-up address; all
					// others show only the drop-off address.
					if ("2".equals(orderInfo.type)) {
						Button btn_voicePlay = (Button) v
								.findViewById(R.id.btn_voicePlay2);
						btn_voicePlay.setVisibility(View.VISIBLE);
						btn_voicePlay.setOnClickListener(new PlayOnClickListener(orderInfo,btn_Play,position));
						tvOrderOnSite.setText("上车：" + orderInfo.getOnAddress);
					} else {
						tvOrderOnSite.setText("下车：" + orderInfo.getOffAddress);
					}

			// The fare appears only outside the cancelled view; the amount is cast to int before
			// the integer division by 100. Example: "1999.0" becomes 1999 and then 19, shown as
			// "19元".
			if (!"0".equals(orderInfoStatus)) {
				tv_consume = (TextView) v.findViewById(R.id.tv_consume);
				if (orderInfo.feeReallyTotal != null) {
					tv_consume.setText(new StringBuilder()
							.append((int)Double.parseDouble(orderInfo.feeReallyTotal) / 100).append("元")
							.toString());
				}
				tv_consume.setVisibility(View.VISIBLE);
			}
			// The rating button is shown only for orders that are unrated ("0") and accepted
			// ("1").
			if ("0".equals(orderInfo.evaluation) && "1".equals(orderInfo.accept)) {
				tv_partake_btm.setVisibility(View.VISIBLE);
			}
			
			v.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Rows without an order number do nothing when tapped; the others open
					// OrderDetailActivity with the order number and the current status.
					if (orderInfo.orderNo != null) {
						Intent intent = new Intent(NewOrderListActivity.this,
								OrderDetailActivity.class);
						intent.putExtra("extra_order_info_id", orderInfo.orderNo);
						intent.putExtra("extra_order_info_status",
								orderInfoStatus);
						startActivity(intent);
					}
				}
			});
			v.setClickable(true);
			return v;
		}
	}
	
	/**
	 * Stores the order, its button and its row position when the row is bound, so a tap plays that
	 * order's audioUrl and playStart can tell a repeated tap from a new row.
	 */
	class PlayOnClickListener implements View.OnClickListener{
		private OrderInfo orderInfo;
		private Button btn_voicePlay;
		private int childPosition;
		public PlayOnClickListener(OrderInfo orderInfo,Button btn_voicePlay, int childPosition){
			this.orderInfo = orderInfo;
			this.btn_voicePlay = btn_voicePlay;
			this.childPosition = childPosition;
		}
		@Override
		public void onClick(View v) {
			MobclickAgent.onEvent(NewOrderListActivity.this, "clikeRecordingBtn");
			playStart(orderInfo.audioUrl,btn_voicePlay, childPosition);
		}
	}
}
