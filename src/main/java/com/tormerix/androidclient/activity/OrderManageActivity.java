/*
 * Shows the signed-in user's order history in a pull-to-refresh list, loaded 20 orders per POST
 * and paged with the lastBookTime value that each response returns. ini() fills the header, starts
 * the first blocking request and wires the scroll and refresh listeners. Every response comes back
 * through onRequest under request code 1009, which either builds the adapter or replaces or
 * extends the shared orderList. MyOrderListAdapter draws each row from the order's numeric status.
 * From a row the user can open evaluation, call the driver, share to Weibo or WX, or stream a
 * recorded clip through the one activity-wide mMediaPlayer. The share buttons read shareOrderNo,
 * so a row's share tap must store it before the popup opens.
 */
package com.tormerix.androidclient.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;
import com.umeng.analytics.MobclickAgent;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.sso.SsoHandler;
import com.weibo.sdk.android.util.Utility;
import com.tormerix.androidclient.LoginAccountDB;
import com.tormerix.androidclient.ZhaocheApplication;
import com.tormerix.androidclient.MyAsynHttpCallBack;
import com.tormerix.androidclient.R;
import com.tormerix.androidclient.beans.Order;
import com.tormerix.androidclient.diyview.widget.PullToRefreshBase;
import com.tormerix.androidclient.diyview.widget.PullToRefreshListView;
import com.tormerix.androidclient.diyview.widget.SelectSharePopupWindow;
import com.tormerix.androidclient.response.OrderListResponse;
import com.tormerix.androidclient.util.Util;
import com.tormerix.androidclient.weibo.AccessTokenKeeper;
import com.tormerix.androidclient.weibo.AuthDialogListener;
import com.evtaza.tools.system.ActivityUtils;
import com.evtaza.tools.system.LogUtil;
import com.evtaza.tools.system.PhoneUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

/**
 *   订单管理-历史订单界面
 */
public class OrderManageActivity extends BaseActivity implements IWXAPIEventHandler{
	
	/**
	 * Views are bound by id through the ViewInject annotations; the click attribute routes taps on
	 * btn_left and btn_right to onClick.
	 */
	@ViewInject(id = R.id.tv_bookingNum)
	TextView tv_bookingNum; //等待司机
	@ViewInject(id = R.id.tv_pendingNum)
	TextView tv_pendingNum;//等待接单
	@ViewInject(id = R.id.tv_title)
	TextView tv_title;//头部布局标题栏
	
	@ViewInject(id = R.id.lv_list)
	PullToRefreshListView lv_list; //历史订单列表
	@ViewInject(click = "onClick", id = R.id.btn_left)
	Button btn_left;//头部布局返回上一级按钮
	@ViewInject(click = "onClick", id = R.id.btn_right)
	Button btn_right;//头部布局返回主页按钮
	@ViewInject(id = R.id.iv_none)
	ImageView iv_none; 
	@ViewInject(id = R.id.official_text01)	
	TextView official_text01;//"登录网站可查询全部历史订单"
	@ViewInject(id = R.id.top_main_box)
	LinearLayout top_main_box;
	
	/**
	 * Paging cursor taken from the lastBookTime of the latest successful response; a pull-up sends
	 * it back so the server returns the orders after it.
	 */
	private String bookUseTime;                //历史订单排序依据最后一个订单的useBootTime
	/**
	 * Shared by the activity and the adapter: a pull-down replaces it, a pull-up appends to it,
	 * and onActivityResult edits entries in place.
	 */
	private List<Order> orderList;             //历史订单集合
	private MyOrderListAdapter mAdapter;       //历史订单数据适配器
	private LoginAccountDB mLoginAccount;
	/**
	 * Copied from each successful response only after the list has been updated, so the branch in
	 * onRequest always sees the previous response's value.
	 */
	private int haveMore;		//0:标识没有更多订单，1：有更多订单
	/**
	 * List position of the clip started last; -1 until the first play.
	 */
	private int playingPosition  = -1;
	/**
	 * Play button last bound for each position, used to reset every play icon before a new clip
	 * starts; recycled rows can leave one Button stored under several positions.
	 */
	private Map<Integer, Button> buttonList = new HashMap<Integer, Button>();
	/**
	 * Created on the first share tap and reused after that.
	 */
	private SelectSharePopupWindow shareMenuWindow;
	private IWXAPI apiWX;
	private SsoHandler mSsoHandler;
	/**
	 * Set by the row's share button before the popup opens; both share methods put it into the
	 * shared text.
	 */
	private String shareOrderNo = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_manage);
		MobclickAgent.onError(this);
		// ini() uses the injected views, so it must run after setContentView.
		ini();
	}
	@Override
	public void onResume() {
		super.onResume();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the player shared with playStart; setting it to null makes isPlaying return
		// false from then on.
		if (mMediaPlayer != null) {//释放录音播放的MediaPlayer
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}
	
	/**
	 * 按钮点击监听
	 * @param v 被点击的按钮
	 */
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_left:
				// When the launching intent sets isBackMain, back first opens
				// ShowMyLocationActivity; the activity finishes either way.
				if (getIntent().getBooleanExtra("isBackMain", false)) {
					ActivityUtils.switchTo(OrderManageActivity.this, ShowMyLocationActivity.class);
				}
				finish();
				break;
		}

	}
	
	/**
	 *  网络请求回调处理
	 * @param requestCode 网络请求码（参数传递来的）
	 * @param result 请求回调传递来的数据
	 */
	public void onRequest(int requestCode, Object result) {
		// Only code 1009 is handled, which is the code getOrderList passes to its callback.
		switch (requestCode) {
			case 1009:
				// A null result only stops the refresh spinner and leaves the list as it was.
				if (result == null) {
					lv_list.onRefreshComplete();
					break;
				}
				OrderListResponse orderResponse = (OrderListResponse) result;
				// Status 1 means success; any other status takes the error branch below.
				if (orderResponse.status == 1) {
					bookUseTime = orderResponse.lastBookTime;
					// The counts are wrapped in HTML font tags so that only the number is shown in
					// colour.
					String pendingNumStr = "等待接单（<font color='#457AC1'>"+ orderResponse.pendingNum +"</font>）";
					String bookingNumStr = "等待司机（<font color='#457AC1'>"+ orderResponse.bookingNum +"</font>）";
					tv_pendingNum.setText(Html.fromHtml(pendingNumStr));//替换"等待接单（0）"的‘0’
					tv_bookingNum.setText(Html.fromHtml(bookingNumStr));//替换"等待司机（0）"的‘0’
					ListView	actualListView = lv_list.getRefreshableView();
					actualListView.setCacheColorHint(0);//设置滑动时的cache背景颜色为透明（默认颜色为黑色）
					actualListView.setAlwaysDrawnWithCacheEnabled(true);
					// The first successful response builds the adapter around the response's own
					// list; every later response goes through the else branch.
					if(mAdapter == null){
						orderList = orderResponse.orderList;
						mAdapter = new MyOrderListAdapter(orderList);
						actualListView.setAdapter(mAdapter);
					}else{
						// A pull from the top replaces the whole list with the fresh first page.
						if(lv_list.hasPullFromTop()){//如果下拉进行刷新
							orderList =  orderResponse.orderList;
						}else if(haveMore == 1){//如果上拉加载数据
							orderList.addAll(orderResponse.orderList.subList(0, orderResponse.orderList.size()));
						}else{//已经到底了，没有更多的数据可以加载
							lv_list.setPullLabel("到底了");
							lv_list.setReleaseLabel("到底了");
						}
						// setOrderList also reallocates the expand-state array at the new size, so
						// every row collapses after each refresh or load; for example, 20 orders
						// plus 20 appended gives 40 entries, all false.
						mAdapter.setOrderList(orderList);
						mAdapter.notifyDataSetChanged();			
						lv_list.onRefreshComplete();
					}
					
					// Stored after the branch above, so this value decides what the next pull-up
					// does.
					haveMore = orderResponse.haveMore ;
					if (orderList.size() == 0 || orderList == null) {//如果没有订单
						iv_none.setVisibility(View.VISIBLE);
					} else {
						iv_none.setVisibility(View.GONE);
					}
				} else {
					// On failure the spinner stops and the server's message is shown, or a fixed
					// network-error text when the message is empty.
					lv_list.onRefreshComplete();
					if (TextUtils.isEmpty(orderResponse.message)) {
						ActivityUtils.show(this, "网络异常");
					} else {
						ActivityUtils.show(this, orderResponse.message);
					}
				}
				break;
		}
	}
	
	/**
	 * 进行当前类的初始化操作
	 */
	void ini() {
		btn_right.setVisibility(View.INVISIBLE);//"主页"按钮设置为不可见
		showBackOutBtn(btn_left);//设置按钮图标开启
		/*头部布局标题设置*/
		tv_title.setText("订单管理");
		/*订单管理默认不等待接单，等待司机数为'0'*/
		String pendingNumStr = "等待接单（<font color='#457AC1'>0</font>）";
		String bookingNumStr = "等待司机（<font color='#457AC1'>0</font>）";
		official_text01.setText(Html.fromHtml("登录<font color='#457AC1'><u>www.taxi-client.example</u></font>可查询全部历史订单"));
		tv_pendingNum.setText(Html.fromHtml(pendingNumStr));
		tv_bookingNum.setText(Html.fromHtml(bookingNumStr));
		// First load: a null cursor asks for the first page, and true shows the blocking dialog.
		getOrderList(null, true);
		/*初始化分享到微信接口*/
		apiWX = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID",false);
		apiWX.handleIntent(getIntent(), this);
		
		// Both callbacks re-pick the pull and release labels on every scroll event: top means
		// refresh, bottom with more orders means load more, and otherwise the list is at its end.
		lv_list.setOnScrollListener(new AbsListView.OnScrollListener() {//滚动监听
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if(lv_list.hasPullFromTop()){//如果下拉进行刷新
					lv_list.setPullLabel("下拉刷新订单");
					lv_list.setReleaseLabel("松开刷新");
				}else if(haveMore == 1){//如果上拉加载数据
					lv_list.setPullLabel("上拉加载更多");
					lv_list.setReleaseLabel("松开加载");
				}else{//已经到底了，没有更多的数据可以加载
					lv_list.setPullLabel("到底了");
					lv_list.setReleaseLabel("到底了");
				}
				
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					view.getLastVisiblePosition();
					view.getCount();
				}
			}

			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if(lv_list.hasPullFromTop()){//如果下拉进行刷新
					lv_list.setPullLabel("下拉刷新订单");
					lv_list.setReleaseLabel("松开刷新");
				}else if(haveMore == 1){//如果上拉加载数据
					lv_list.setPullLabel("上拉加载更多");
					lv_list.setReleaseLabel("松开加载");
				}else{//已经到底了，没有更多的数据可以加载
					lv_list.setPullLabel("到底了");
					lv_list.setReleaseLabel("到底了");
				}
			}
		});
		
		lv_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {//拉动进行订单列表的刷新与加载
			// Chooses the request by pull direction: from the top it sends no cursor, on a pull-up
			// with more orders it sends bookUseTime, and at the end it stops the spinner without a
			// request.
			public void onRefresh() {
				if(lv_list.hasPullFromTop()){//如果下拉进行刷新
					getOrderList(null,false);//下拉刷新不阻塞UI
				}else if(haveMore == 1){//如果上拉加载数据
					getOrderList(bookUseTime,false);//上拉刷新不阻塞UI
				}else{//已经到底了，没有更多的数据可以加载
					lv_list.onRefreshComplete();//刷新回调处理
				}
			}
		});

	}

	/**
	 *  历史订单请求（加载）
	 * @param buseTime 先前接口返回来的最迟一条订单的最近用车时间（区分时间轴）
	 * @param bisShowDialog true：显示阻塞UI对话框；   false：不阻塞UI
	 */
	private void getOrderList(String buseTime, boolean bisShowDialog) {
		// The login record is read again on every call, and its phone number, key id and sign go
		// with each request; the page size is fixed at 20.
		mLoginAccount = LoginAccountDB.get(this);
		AjaxParams params = new AjaxParams();
		params.put("phoneNumber", mLoginAccount.phoneNumber);
		params.put("userKeyId", mLoginAccount.userKeyId);
		params.put("authSign", mLoginAccount.authSign);
		params.put("pageSize", "20");
		// lastBookTime is sent only when the cursor is non-null and non-empty; otherwise the
		// server is asked for the first page.
		if (!"".equals(buseTime) && buseTime != null) {
			params.put("lastBookTime", buseTime);
		}
		// A new FinalHttp is made per request; the callback sends its result to onRequest with
		// code 1009, and bisShowDialog decides whether a blocking dialog appears.
		FinalHttp fh = new FinalHttp();
		fh.post("http://iphone.taxi-client.example/a/order/historyList.do", params, new MyAsynHttpCallBack(this, 1009,
				this, bisShowDialog, true).progress(true, 5));
	}
	
	/**
	 * Caches a row's child views in convertView's tag so that recycled rows skip the findViewById
	 * lookups.
	 */
	private class MyOrderListViewHolder {
		public Button btn_play;//播放语音
		public TextView tv_date;//用车日期
		public TextView tv_isReservation;//是否为预约单
		public TextView tv_destination;//目的地
		public TextView tv_driver_phone;//司机电话
		public TextView tv_license;//车牌号
		public TextView tv_orderStatus;//订单状态
		public TextView tv_tip;     //小费
		public Button btn_call;     //一键呼叫
		public LinearLayout ll_bottom; 
		public CheckBox btn_openBottomBox;//打开底部布局样式
		public Button btn_share; //分享
		public Button btn_appraisal; //订单评价
		public String amrURL;//录音地址
	}
	
	/**
	 * Keeps mbottomBoxStates in step with orderList, with one expand flag per position.
	 */
	private class MyOrderListAdapter extends BaseAdapter {

		List<Order> orderList;
		private boolean[] mbottomBoxStates; 
		public List<Order> getOrderList() {
			return orderList;
		}

		public void setOrderList(List<Order> orderList) {
			this.orderList = orderList;
			// Must be called whenever the list's size changes, because getView indexes this array
			// by position.
			mbottomBoxStates = new boolean[orderList.size()];//true表明底边栏"展开",false表明收缩
		}

		public MyOrderListAdapter(List<Order> orderList) {
			setOrderList(orderList);
		}

		public int getCount() {
			return orderList.size();
		}

		/**
		 * Returns the position itself, not the Order.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}
		
		/**
		 * Rebinds every listener on each call because recycled views still hold the listeners of
		 * the position they showed before.
		 */
		public View getView(final int position, View convertView, ViewGroup parent) {
			MyOrderListViewHolder holder;
			if (convertView == null){
				convertView = getLayoutInflater().inflate(R.layout.order_item, parent, false);
				holder = new MyOrderListViewHolder();
				holder.btn_play = (Button) convertView.findViewById(R.id.btn_play);
				holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
				holder.tv_isReservation = (TextView) convertView.findViewById(R.id.tv_isReservation);
				holder.tv_destination = (TextView) convertView.findViewById(R.id.tv_destination);
				holder.tv_driver_phone = (TextView) convertView.findViewById(R.id.tv_driver_phone);
				holder.tv_license = (TextView) convertView.findViewById(R.id.tv_license);
				holder.tv_orderStatus = (TextView) convertView.findViewById(R.id.tv_orderStatus);
				holder.tv_tip = (TextView) convertView.findViewById(R.id.tv_tip);
				holder.btn_call = (Button) convertView.findViewById(R.id.btn_call);
				holder.ll_bottom = (LinearLayout) convertView.findViewById(R.id.ll_bottom);
				holder.btn_openBottomBox = (CheckBox) convertView.findViewById(R.id.btn_openBottomBox);
				holder.btn_share = (Button) convertView.findViewById(R.id.btn_share);
				holder.btn_appraisal = (Button) convertView.findViewById(R.id.btn_appraisal);
				convertView.setTag(holder);
			} else{
				holder = (MyOrderListViewHolder) convertView.getTag();
			}
			
			final  MyOrderListViewHolder finalHolder = holder;
			// The new listener is set before setChecked, so restoring the saved state runs this
			// position's listener rather than a recycled one's, and that listener also sets the
			// bottom box's visibility.
			holder.btn_openBottomBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {//底部布局拉动监听

						public void onCheckedChanged(CompoundButton buttonView, boolean flag) {
							if (flag == true) { //打开底部布局
								finalHolder.ll_bottom.setVisibility(View.VISIBLE);
							} else{//关闭底部布局
								finalHolder.ll_bottom.setVisibility(View.GONE);
							}
							// Records the expand state under the position captured when the row
							// was bound.
							mbottomBoxStates[position] = flag;
						}
			});
			holder.btn_openBottomBox.setChecked(mbottomBoxStates[position]); //设置CheckBox状态为已记录状态（true,false）
			
			holder.btn_share.setOnClickListener(new View.OnClickListener() {//分享按钮监听

						// Stores this row's order number first, then shows the popup under
						// top_main_box; the popup's buttons use it through shareItemsOnClick.
						public void onClick(View v) {
							int location[] = new int[2];
							if (shareMenuWindow == null) {
								shareMenuWindow = new SelectSharePopupWindow(OrderManageActivity.this, shareItemsOnClick, apiWX);
							}
							shareOrderNo = orderList.get(position).orderNo;
							top_main_box.getLocationOnScreen(location);
							shareMenuWindow.showAsDropDown(top_main_box);
							
						}
			});
				
			// setBackgroundDrawable replaces the view's padding with the drawable's own, so the
			// left padding is saved here and put back after the swap.
			int paddingLeft = holder.btn_appraisal.getPaddingLeft();
			// An evaluated value of 1 greys out and disables the evaluate button; any other value
			// enables it.
			if (orderList.get(position).getEvaluated() == 1) { // 1为已评价，0为没有评价
				holder.btn_appraisal.setEnabled(false);
				holder.btn_appraisal.setBackgroundDrawable(getResources().getDrawable(R.drawable.unused));
				holder.btn_appraisal.setTextColor(getResources().getColor(R.color.grayDark));
			} else {
				holder.btn_appraisal.setEnabled(true);
				holder.btn_appraisal.setBackgroundDrawable(getResources().getDrawable(R.drawable.gray_btn_src));
				holder.btn_appraisal.setTextColor(getResources().getColor(R.color.lightBlue));
			}
			holder.btn_appraisal.setPadding(paddingLeft, 0, 0, 0);
			holder.btn_appraisal.setOnClickListener(new View.OnClickListener() {//订单评价监听

						// Opens EvaluateActivity with request code 300001 and passes the position
						// so the result can find the order again.
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setClass(OrderManageActivity.this, EvaluateActivity.class);//订单评价
							intent.putExtra("order", orderList.get(position));
							intent.putExtra("position", position);
							startActivityForResult(intent, 300001);
						}
			});
			/*如果是预约订单*/
			if ("1".equals(orderList.get(position).serviceType)) {
				holder.tv_isReservation.setVisibility(View.VISIBLE);//显示“预约单”
			} else {
				holder.tv_isReservation.setVisibility(View.GONE);//不显示“预约单”
			}
			
			/*为订单状态文本框设置显示格式
			-2：司机取消；-1：取消订单；0：等待接单；1：乘客取消；2：等待司机；4：完成订单；5：乘客取消；98：自动取消；99：自动取消*/
			Drawable drawable;
			// status is parsed as an int, so a non-numeric value throws NumberFormatException.
			// Each case sets the row background, the expand toggle, the label, the icon and the
			// colour. Only -2, -1, 4 and 5 show the expand toggle, and any unlisted value falls to
			// the default cancelled style.
			switch (Integer.parseInt(orderList.get(position).status)) {
				case -2:
					convertView.setBackgroundDrawable(getResources().getDrawable(R.drawable.pc_white));
					holder.btn_openBottomBox.setVisibility(View.VISIBLE);
					holder.tv_orderStatus.setText("司机取消");
					drawable = getResources().getDrawable(R.drawable.unfinished);
					holder.tv_orderStatus.setBackgroundColor(getResources().getColor(R.color.pink));
					break;
				case -1:
					convertView.setBackgroundDrawable(getResources().getDrawable(R.drawable.pc_white));
					holder.btn_openBottomBox.setVisibility(View.VISIBLE);
					holder.tv_orderStatus.setText("取消订单"); 
					drawable = getResources().getDrawable(R.drawable.unfinished);
					holder.tv_orderStatus.setBackgroundColor(getResources().getColor(R.color.pink));
					break;
				case 0:
					convertView.setBackgroundDrawable(getResources().getDrawable(R.drawable.order_item_gb));
					holder.btn_openBottomBox.setVisibility(View.GONE);
					holder.tv_orderStatus.setText("等待接单");
					drawable = getResources().getDrawable(R.drawable.waiting4orders);
					holder.tv_orderStatus.setBackgroundColor(getResources().getColor(R.color.yellow));
					break;
				case 1:
					convertView.setBackgroundDrawable(getResources().getDrawable(R.drawable.pc_white));
					holder.btn_openBottomBox.setVisibility(View.GONE);
					holder.tv_orderStatus.setText("乘客取消");
					drawable = getResources().getDrawable(R.drawable.unfinished);
					holder.tv_orderStatus.setBackgroundColor(getResources().getColor(R.color.pink));
					break;
				case 2:
					convertView.setBackgroundDrawable(getResources().getDrawable(R.drawable.order_item_gb));
					holder.btn_openBottomBox.setVisibility(View.GONE);
					holder.tv_orderStatus.setText("等待司机");
					drawable = getResources().getDrawable(R.drawable.waiting4driver);
					holder.tv_orderStatus.setBackgroundColor(getResources().getColor(R.color.green));
					break;
				case 4:
					convertView.setBackgroundDrawable(getResources().getDrawable(R.drawable.pc_white));
					holder.btn_openBottomBox.setVisibility(View.VISIBLE);
					holder.tv_orderStatus.setText("完成订单");
					drawable = getResources().getDrawable(R.drawable.complete);
					holder.tv_orderStatus.setBackgroundColor(getResources().getColor(R.color.grizzly));
					break;
				case 5:
					convertView.setBackgroundDrawable(getResources().getDrawable(R.drawable.pc_white));
					holder.btn_openBottomBox.setVisibility(View.VISIBLE);
					holder.tv_orderStatus.setText("乘客取消");
					drawable = getResources().getDrawable(R.drawable.unfinished);
					holder.tv_orderStatus.setBackgroundColor(getResources().getColor(R.color.pink));
					break;
				case 98:
				case 99:
					convertView.setBackgroundDrawable(getResources().getDrawable(R.drawable.pc_white));
					holder.btn_openBottomBox.setVisibility(View.GONE);
					holder.tv_orderStatus.setText("自动取消");
					drawable = getResources().getDrawable(R.drawable.unfinished);
					holder.tv_orderStatus.setBackgroundColor(getResources().getColor(R.color.pink));
					break;
				default:
					convertView.setBackgroundDrawable(getResources().getDrawable(R.drawable.pc_white));
					holder.btn_openBottomBox.setVisibility(View.GONE);
					holder.tv_orderStatus.setText("取消订单");
					drawable = getResources().getDrawable(R.drawable.unfinished);
					holder.tv_orderStatus.setBackgroundColor(getResources().getColor(R.color.pink));
					break;
			}
			// setCompoundDrawables draws with the bounds as given, so the bounds are set to the
			// drawable's minimum size first.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),drawable.getMinimumHeight());//设置其显示范围
			holder.tv_orderStatus.setCompoundDrawables(drawable, null, null, null);//设置Drawable的位置,并在TextView中显示
			
			
			// Only status 0 and status 2 react to a row tap: they open WaitActivity with the order
			// number and service type, and status 2 also sets isWaitDriver. This activity then
			// finishes. The Intent is created once for each listener.
			convertView.setOnClickListener(new View.OnClickListener() {
				Intent intent = new Intent(OrderManageActivity.this, WaitActivity.class);
				public void onClick(View v) {
					//0等待接单，2等待司机
					switch (Integer.parseInt(orderList.get(position).status)) {
						case 0: 
							intent.putExtra("orderNo", orderList.get(position).orderNo); //订单号
							intent.putExtra("useCarType", orderList.get(position).serviceType);//用车类型(0-->实时用车；1-->预约用车)
							ActivityUtils.switchTo(OrderManageActivity.this,intent);
							finish();
							break;
						case 2:
							intent.putExtra("orderNo", orderList.get(position).orderNo);
							intent.putExtra("useCarType", orderList.get(position).serviceType);
							intent.putExtra("isWaitDriver", true);
							ActivityUtils.switchTo(OrderManageActivity.this,intent);
							finish();
							break;
					}
					
				}
			});

			// A null driver phone or car number hides its view; the text is still set below.
			if (orderList.get(position).driverPhoneNumber == null) {// 司机电话
				holder.tv_driver_phone.setVisibility(View.GONE);
			} else {
				holder.tv_driver_phone.setVisibility(View.VISIBLE);
			}

			if (orderList.get(position).carNo == null) {// 车牌号
				holder.tv_license.setVisibility(View.GONE);
			} else {
				holder.tv_license.setVisibility(View.VISIBLE);
			}
			
			holder.tv_date.setText(Util.strDate2zhDateStr(orderList.get(position).bookUseTime));
			holder.tv_destination.setText("下车：" + orderList.get(position).getOffAddress);
			holder.tv_driver_phone.setText("司机电话：" + orderList.get(position).driverPhoneNumber);
			holder.tv_license.setText(orderList.get(position).carNo);
			holder.tv_tip.setText(orderList.get(position).tip / 100	+ "元");
			holder.amrURL = orderList.get(position).audioUrl;
			//如果录音类型为2，则向用户显示上车点，否则显示下车点
			if(orderList.get(position).type == 2){
				holder.btn_play.setVisibility(View.VISIBLE);
				holder.tv_destination.setText("上车：" + orderList.get(position).getOnAddress);
				holder.btn_play.setOnClickListener(new MyOnClickListener(holder.amrURL, holder.btn_play, position));
			}else{
				holder.tv_destination.setVisibility(View.VISIBLE);
				holder.btn_play.setVisibility(View.GONE);
			}
			// Recorded for every row, even when the play button is hidden.
			buttonList.put(position, holder.btn_play);
			//如果司级电话为空，则按钮变为不可用样式
			String driverPhone = orderList.get(position).driverPhoneNumber;
			// All four paddings are saved because each background swap below would replace them.
			int pad_bottom = holder.btn_call.getPaddingBottom();
			int pad_top = holder.btn_call.getPaddingTop();
			int pad_right = holder.btn_call.getPaddingRight();
			int pad_left = holder.btn_call.getPaddingLeft();
			// A null or empty driver phone disables the call button; otherwise the listener reads
			// the number from orderList at tap time.
			if(TextUtils.isEmpty(driverPhone)){
				holder.btn_call.setEnabled(false);
				holder.btn_call.setBackgroundDrawable(getResources().getDrawable(R.drawable.unused));
				holder.btn_call.setPadding(pad_left, pad_top, pad_right, pad_bottom);
			}else{
				holder.btn_call.setBackgroundDrawable(getResources().getDrawable(R.drawable.gray_btn_src));
				holder.btn_call.setPadding(pad_left, pad_top, pad_right, pad_bottom);
				holder.btn_call.setEnabled(true);
				if(!"".equals(driverPhone) && driverPhone.length()>0){
					holder.btn_call.setOnClickListener(new View.OnClickListener() {
						
						public void onClick(View v) {
							PhoneUtil.go2call(OrderManageActivity.this, orderList.get(position).driverPhoneNumber);
						}
					});
				}
			}
					
			return convertView;
		}
		
		
		/*PYQ、WX分享按钮监听*/
		private View.OnClickListener shareItemsOnClick = new View.OnClickListener() {

								// The popup is dismissed first. The WX button passes scene 0 and
								// the PYQ button passes scene 1, which become req.scene.
								public void onClick(View v) {
									shareMenuWindow.dismiss();
									switch (v.getId()) {
										case R.id.pop_btn_share_weibo: //点击微博按钮
											share2WeiBo();
											break;
										case R.id.pop_btn_share_wx://点击WX按钮
											share2TimelineorWX(0);
											break;
										case R.id.pop_btn_share_pyq://点击PYQ按钮
											share2TimelineorWX(1);
											break;
									}
								}
		};
		
		
		/*分享到微博*/
		private void share2WeiBo() {
			// Loads the stored token into a static field on the application class. A valid session
			// opens WeiBoPartakeActivity with the order number added to the preset text. Otherwise
			// SSO authorisation starts, its result returns through onActivityResult, and the share
			// is not continued afterwards.
			ZhaocheApplication.accessToken = AccessTokenKeeper.readAccessToken(OrderManageActivity.this);//微博用户认证
			Weibo mWeibo = Weibo.getInstance("YOUR_WEIBO_APP_KEY", "http://www.taxi-client.example/");
			if (ZhaocheApplication.accessToken.isSessionValid()) {
				Weibo.isWifi = Utility.isWifi(OrderManageActivity.this);
				// A missing WeiboAPI class is only logged, and the share goes on.
				try {
					Class.forName("com.weibo.sdk.android.api.WeiboAPI");
				} catch (ClassNotFoundException e) {
					LogUtil.i("com.weibo.sdk.android.api.WeiboAPI not found");
				}
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("weibo_ini_content", "订单"+shareOrderNo+"," + getResources().getString(R.string.weibo_partake_content));
				ActivityUtils.switchTo(OrderManageActivity.this,WeiBoPartakeActivity.class, params);
			} else {
				mSsoHandler = new SsoHandler(OrderManageActivity.this,mWeibo);
				mSsoHandler.authorize(new AuthDialogListener(OrderManageActivity.this));
			}
		}
		
		/*分享到PYQ或WX*/
		private void share2TimelineorWX(int flag) {
			// Builds the text from the order number and a string resource chosen by flag, then
			// sends it to WX with flag as the scene.
			MobclickAgent.onEvent(OrderManageActivity.this, "menu_partake_timeline");
			String text = "";
			if(flag == 0){
				text = "订单"+shareOrderNo+",";
				text += getResources().getString(R.string.weixin_partake_content);
			}else{
				text = "订单"+shareOrderNo+",";
				text += getResources().getString(R.string.pyq_partake_content);
			}
			WXTextObject textObj = new WXTextObject();
			textObj.text = text;
			WXMediaMessage msg = new WXMediaMessage();
			msg.mediaObject = textObj;
			msg.description = text;
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			// The current time in milliseconds serves as the transaction id for this request.
			req.transaction = String.valueOf(System.currentTimeMillis());
			req.message = msg;
			req.scene = flag;
			// The result of sendReq is only logged.
			boolean ff = apiWX.sendReq(req);
			LogUtil.v("调用api接口发订单送数据到微信:"+ff);
		}
		
		/*录音播放监听器*/
		class MyOnClickListener implements View.OnClickListener {
			public String url;
			public Button btn;
			public int position;

			public MyOnClickListener(String url, Button btn, int position) {
				this.url = url;
				this.btn = btn;
				this.position = position;
			}

			public void onClick(View v) {
					playStart(url, btn, position);
			}
		}
		
		/*录音播放*/
		private void playStart(String audioUrl, final Button btn_voicePlay, int position) {
			if (isPlaying()) {
				mMediaPlayer.stop();
				btn_voicePlay.setBackgroundDrawable(getResources().getDrawable(R.drawable.play_btn_src));
				// Tapping the clip that is playing acts as stop; the stopped player stays in
				// mMediaPlayer until the next play.
				if (playingPosition == position) { //如果是同一条录音经行重复点击则清除数据，退出
					return;
				}
				for (Integer key : buttonList.keySet()) {//恢复所有播放按钮样式
					Button btn = buttonList.get(key);
					btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.play_btn_src));
				}
				playingPosition = position;
				btn_voicePlay.setBackgroundDrawable(getResources().getDrawable(R.drawable.stop_btn_src));
			} else {
				for (Integer key : buttonList.keySet()) {
					Button btn = buttonList.get(key);
					btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.play_btn_src));
				}
				playingPosition = position;
				btn_voicePlay.setBackgroundDrawable(getResources().getDrawable(R.drawable.stop_btn_src));
			}
			
			// The previous player is reset and released before a new one is made, so at most one
			// clip streams at a time.
			if (mMediaPlayer != null) {//释放之前的MediaPlayer
				mMediaPlayer.reset();
				mMediaPlayer.release();
				mMediaPlayer = null;
			}
			try {
				mMediaPlayer = new MediaPlayer();
				mMediaPlayer.setOnPreparedListener(mPreparedListener);
				mIsPrepared = false;
				mCurrentBufferPercentage = 0;
				// The clip path from the order is appended to a fixed base URL.
				mMediaPlayer.setDataSource( "http://audio.taxi-client.example:10000/audio" + audioUrl);
				mMediaPlayer.setScreenOnWhilePlaying(true);
				// Preparation runs in the background, and mPreparedListener starts playback once
				// it is done.
				mMediaPlayer.prepareAsync();
				// When playback ends, the row's button returns to the play icon.
				mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){//播放完成回调
					public void onCompletion(MediaPlayer mp) {
						btn_voicePlay.setBackgroundDrawable(getResources().getDrawable(R.drawable.play_btn_src));
					}
				});
			} catch (IOException ex) {
				// A failure to set the source is only logged.
				Log.w("TaxiClient", "Unable to open content: " + audioUrl, ex);
			} catch (IllegalArgumentException ex) {
				Log.w("TaxiClient", "Unable to open content: " + audioUrl, ex);
			}
			
		}
		
		/*准备完成后开始播放*/
		MediaPlayer.OnPreparedListener mPreparedListener = new MediaPlayer.OnPreparedListener() {
			// Starts whatever player mMediaPlayer holds when preparation finishes.
			public void onPrepared(MediaPlayer mp) {
				mMediaPlayer.start();
			}
		};
		/*记录缓冲进度*/
		private MediaPlayer.OnBufferingUpdateListener mBufferingUpdateListener = new MediaPlayer.OnBufferingUpdateListener() {
			public void onBufferingUpdate(MediaPlayer mp, int percent) {
				mCurrentBufferPercentage = percent;

			}
		};
		
		/**
		 * Returns false when no player exists, which sends playStart into its idle branch.
		 */
		public boolean isPlaying() {
			if (mMediaPlayer != null) {
				return mMediaPlayer.isPlaying();
			}
			return false;
		}
		public int getCurrentPosition() {
			if (mMediaPlayer != null) {
				if (mIsPrepared)
					return mMediaPlayer.getCurrentPosition();
			}
			return 0;
		}
		/**
		 * Starts at once if the player exists and mIsPrepared is set; otherwise it only sets
		 * mStartWhenPrepared.
		 */
		public void start() {
			if (mMediaPlayer != null && mIsPrepared) {
				mMediaPlayer.start();
				mStartWhenPrepared = false;
			} else {
				mStartWhenPrepared = true;
			}
		}
		
	}
	

	/*微信请求回调*/
	public void onReq(BaseReq req) {
		switch (req.getType()) {
			default:
				break;
		}
	}

	/*微信响应回调*/
	public void onResp(BaseResp resp) {
		switch (resp.errCode) {
			default:

				break;
		}
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The switch tests resultCode: a value of 300001 marks the order at the returned position
		// (default 0) as evaluated. Re-setting the list collapses all expanded rows.
		switch(resultCode){
			case 300001://点击评价回调
				int pos = data.getIntExtra("position", 0);
				orderList.get(pos).setEvaluated(1);
				mAdapter.setOrderList(orderList);
				mAdapter.notifyDataSetChanged();
				break;
		}
		// Hands the result to Weibo SSO whenever an authorisation has been started in this
		// activity.
		if(mSsoHandler!=null){//SSO authorize.
		    mSsoHandler.authorizeCallBack(requestCode, resultCode,data);
		}
	}
	
	/*  播放控制相关*/
	private MediaPlayer mMediaPlayer;
	private int mCurrentBufferPercentage;
	private boolean mIsPrepared;
	private boolean mStartWhenPrepared;
}
