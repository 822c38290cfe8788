/*
 * Shows the signed-in user's orders as a paged list, and lets the user play an order's audio, call
 * the driver, and rate or complain about an order. loadData posts the status taken from the
 * launching intent. onRequest matches the reply by request id 1012, appends the orders to
 * orderInfos, fills the totals and rebuilds OrderAdapter, whose getView binds each row to a
 * PlayOnClickListener and a BtmBoxLL. The footer button repeats the request with the stored
 * latestTime to fetch the next page, and rating requests come back to the same onRequest as 10043.
 * One MediaPlayer is shared by all rows, and buttonList lets playStart reset every row's play
 * icon.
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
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
import com.tormerix.androidclient.util.Util;
import com.evtaza.tools.system.ActivityUtils;
import com.evtaza.tools.system.PhoneUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderListActivity extends BaseActivity implements Constants,
        INetCallback {

    /**
     * Endpoint for both the first load in loadData and every later page requested from the footer
     * button.
     */
    private final static String ORDER_LIST_URL = "https://api.carclient.example/a/order/history.do";

    /**
     * Paging cursor copied from each OrderList reply and sent back by the footer button so the
     * server returns the following page; null until the first reply arrives.
     */
    private String latestTime;
    private TextView tv_lvfootbtm;
    /**
     * Holds the orders from every page loaded so far; replies only ever append to it and never
     * clear it, so each new adapter shows all pages.
     */
    private List<OrderInfo> orderInfos = new ArrayList<OrderInfo>();
    private boolean islatestTime = false;
    private TextView tv_orderCount;
    private TextView tv_feeTotal;;
    private ListView mListView;
    /**
     * Status read from the launching intent; "0" switches the screen to the cancelled-orders
     * title, hides ll_box and the per-row fee, and the value is passed on to OrderDetailActivity.
     */
    private String orderInfoStatus;
    private OrderList orderList;
    private TextView tv_consume;
    private TextView titleView;
    private RelativeLayout rl;
    private LinearLayout ll_box;
    private boolean isShowBtmbox;
    /**
     * Play buttons keyed by list position, filled by getView, so playStart can reset every bound
     * row's icon to play before marking one row as paused; redrawing a position replaces its
     * entry.
     */
    private Map<Integer, Button> buttonList = new HashMap<Integer, Button>();
    /**
     * Rating-bar helpers keyed by order number; drawing the same order again replaces its earlier
     * entry.
     */
    private Map<String, BtmBoxLL> btmBoxlist = new HashMap<String, BtmBoxLL>();
    /**
     * Row whose audio was last started, -1 before any playback; playStart compares it with the
     * clicked row to tell a stop from a switch to another row.
     */
    private int playingPosition = -1;

    private MediaPlayer mMediaPlayer;
    /**
     * Written by mBufferingUpdateListener and reset to 0 each time playStart builds a new player.
     */
    private int mCurrentBufferPercentage;
    /**
     * Gates getCurrentPosition and start; playStart sets it to false for every new player.
     */
    private boolean mIsPrepared;
    private boolean mStartWhenPrepared;
    private MediaPlayer.OnPreparedListener mOnPreparedListener;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_order_list);

    }

    @Override
    protected void findViewById() {
        // Its text is set later in onRequest, once the status decides between the cancelled and
        // history titles.
        titleView = (TextView) findViewById(R.id.tv_title);
        TextView tv_right_btm = (TextView) findViewById(R.id.tv_right_btm);
        tv_right_btm.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.ic_activity_top_btm_gb));
        titleView.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.ic_activity_top_btm_gb));
        tv_right_btm.setClickable(false);

        mListView = (ListView) findViewById(R.id.lv_list);
        // Leaves a 20-pixel gap between order cards.
        mListView.setDividerHeight(20);

        ll_box = (LinearLayout) findViewById(R.id.ll_box);

        tv_orderCount = (TextView) findViewById(R.id.tv_orderCount);
        tv_feeTotal = (TextView) findViewById(R.id.tv_feeTotal);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts the analytics session for this screen; paired with MobclickAgent.onPause below.
        MobclickAgent.onResume(this);
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void setListener() {
        // Builds the "get more" footer in code. It starts GONE and onRequest shows it only when
        // the reply's haveMore is 1. It uses mListView, so findViewById must have run before this
        // method.
        tv_lvfootbtm = new TextView(OrderListActivity.this);
        rl = new RelativeLayout(OrderListActivity.this);
        rl.setGravity(Gravity.CENTER);
        tv_lvfootbtm.setText("获取更多");
        tv_lvfootbtm.setTextColor(getResources().getColor(R.color.btntextcolor));
        tv_lvfootbtm.setGravity(Gravity.CENTER);
        tv_lvfootbtm.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.register_default_btn_src));
        rl.addView(tv_lvfootbtm);
        tv_lvfootbtm.setClickable(true);
        tv_lvfootbtm.setFocusable(true);
        tv_lvfootbtm.setVisibility(View.GONE);

        tv_lvfootbtm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LoginAccount mLoginAccount = LoginAccount.get(OrderListActivity.this);
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("userKeyId", mLoginAccount.userKeyId);
                params.put("authSign", mLoginAccount.authSign);
                params.put("status", orderInfoStatus);
                // Requests the next page with the same credentials and status as loadData, plus
                // offset "10" and the latestTime cursor from the last reply; onRequest handles the
                // reply under 1012 and appends it to the list.
                params.put("offset", "10");
                params.put("latestTime", latestTime);
                Log.i("carclient", params.keySet().toString());
                AppUtil.sendRequest(OrderListActivity.this, ORDER_LIST_URL, 1012,
                        OrderListActivity.this, 1000, params);
            }
        });


        // Added here, before onRequest first calls setAdapter, because older Android versions only
        // accept footer views added before the adapter is set.
        mListView.addFooterView(rl);

        // Switches the list's focus rules so that a selected row's text field can take keyboard
        // focus, and gives focus back to the list when nothing is selected.
        mListView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @SuppressWarnings("deprecation")
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                    int position, long id) {
                // Lets the selected row's children take focus so its et_content field receives
                // typing; the row layout must contain et_content, or met is null.
                mListView
                        .setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                EditText met = (EditText) view.findViewById(R.id.et_content);
                met.requestFocus();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                mListView
                        .setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
            }
        });
    }

    @Override
    protected void processLogic() {
        // Sends the first-page request as soon as the screen is set up.
        loadData();
    }

    @Override
    protected void onClickEvent(View view) {
        Intent intent;
        switch (view.getId()) {
            // Opens the official_url string resource in whatever app handles ACTION_VIEW for it.
            case R.id.ll_foot:
                intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri content_url = Uri.parse(getResources().getString(
                        R.string.official_url));
                intent.setData(content_url);
                startActivity(intent);
                break;
            case R.id.tv_back_btn:
                finish();
                break;
            default:
                break;
        }

    }

    private void loadData() {
        // Null if the launcher gave no status extra; the value is sent to the server unchanged.
        orderInfoStatus = getIntent().getStringExtra("extra_order_info_status");

        LoginAccount mLoginAccount = LoginAccount.get(OrderListActivity.this);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("userKeyId", mLoginAccount.userKeyId);
        params.put("authSign", mLoginAccount.authSign);
        params.put("status", orderInfoStatus);
        // 1012 is the request id matched in onRequest; 1000 is the dialog id that onRequest
        // dismisses when the reply arrives.
        AppUtil.sendRequest(OrderListActivity.this, ORDER_LIST_URL, 1012,
                OrderListActivity.this, 1000, params);
    }

    // 订单列表适配器
    private class OrderAdapter extends BaseAdapter {

        /**
         * Built once per adapter from the application context and reused by every getView call.
         */
        LayoutInflater inflater = LayoutInflater
                .from(getApplicationContext());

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
            // The row position doubles as the id, since orders carry no numeric key here.
            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                ViewGroup parent) {

            // Inflates a fresh row on every call and ignores convertView, so every listener below
            // is bound anew to this position's OrderInfo.
            View v = inflater.inflate(R.layout.list_order_history_item_view,
                    null);

            final OrderInfo orderInfo = orderInfos.get(position);

            TextView tvOrderCreateTime = (TextView) v
                    .findViewById(R.id.list_item_order_create_time);
            TextView tvOrderNo = (TextView) v
                    .findViewById(R.id.list_item_order_order_no);
            TextView tvOrderOnSite = (TextView) v
                    .findViewById(R.id.list_item_order_on_site);
            // The first line of the card shows the booked use time converted to a Chinese date
            // string, not the creation time.
            tvOrderCreateTime.setText(Util
                    .strDate2zhDateStr(orderInfo.bookUseTime));
            // complainted "1" adds a "(complained about)" suffix after the status alias.
            if ("1".equals(orderInfo.complainted))
                tvOrderNo.setText("订单状态：" + orderInfo.statusAlias + "(被投诉)");
            else
                tvOrderNo.setText("订单状态：" + orderInfo.statusAlias);

            TextView tv_partake_btm = (TextView) v
                    .findViewById(R.id.tv_partake_btm);
            EditText et_content = (EditText) v.findViewById(R.id.et_content);
            final Button btn_call_btm = (Button) v
                    .findViewById(R.id.btn_call_btm);
            btn_call_btm.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Dials the driver's number stored on this row's order.
                    PhoneUtil.go2call(OrderListActivity.this,
                            orderInfo.driverPhoneNumber);
                }
            });
            final Button btn_Play = (Button) v
                    .findViewById(R.id.btn_voicePlay2);
            // Registers this row's play button so playStart can reset its icon when another row
            // starts playing.
            buttonList.put(position, btn_Play);
            LinearLayout ll_btmBox = (LinearLayout) v
                    .findViewById(R.id.ll_btmBox);

            // Wires this row's evaluate button and rating box to orderInfo, then stores the helper
            // under the order number.
            BtmBoxLL itemBtmBox = new BtmBoxLL(ll_btmBox, tv_partake_btm,
                    position, orderInfo, et_content, null);

            btmBoxlist.put(orderInfo.orderNo, itemBtmBox);
            // Type "2" orders show a play button bound to this row and the pick-up address; every
            // other type keeps the layout's default play-button visibility and shows the drop-off
            // address.
            if ("2".equals(orderInfo.type)) {
                btn_Play.setVisibility(View.VISIBLE);
                btn_Play.setOnClickListener(new PlayOnClickListener(orderInfo,
                        btn_Play, position));
                tvOrderOnSite.setText("上车：" + orderInfo.getOnAddress);
            } else {
                tvOrderOnSite.setText("下车：" + orderInfo.getOffAddress);
            }

            // The fee is shown for every status except "0". The cast applies to the parsed double
            // before the integer division, so "12345" gives 12345 / 100 = 123 yuan with the
            // remainder dropped; a null fee keeps the layout text but still shows the view.
            if (!"0".equals(orderInfoStatus)) {
                tv_consume = (TextView) v.findViewById(R.id.tv_consume);
                if (orderInfo.feeReallyTotal != null) {
                    tv_consume.setText(String
                            .valueOf((int) Double
                                    .parseDouble(orderInfo.feeReallyTotal) / 100)
                            + "元");
                }
                tv_consume.setVisibility(View.VISIBLE);
            }
            // The evaluate button appears only for an accepted order ("1") that has not been rated
            // yet ("0").
            if ("0".equals(orderInfo.evaluation)
                    && "1".equals(orderInfo.accept)) {
                tv_partake_btm.setVisibility(View.VISIBLE);

            }
            // Tapping a row opens OrderDetailActivity with the order number and the list status;
            // rows whose order number is null do nothing.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (orderInfo.orderNo != null) {
                        Intent intent = new Intent(OrderListActivity.this,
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

    @Override
    public void onRequest(int requestId, TaskInfo taskInfo, Object result) {
        super.onRequest(requestId, taskInfo, result);
        switch (requestId) {
            case 1012:
                // Closes the progress dialog that was opened under id 1000 by sendRequest.
                dismissDialog(1000);
                // Any result that is not an OrderList, including null, counts as failure and leads
                // to the apology toast below.
                if (result != null && result instanceof OrderList) {
                    orderList = (OrderList) result;
                } else {
                    orderList = null;
                }
                // The title is chosen from the status even when the reply failed.
                if ("0".equals(orderInfoStatus)) {
                    titleView.setText("已取消订单");
                    ll_box.setVisibility(View.GONE);
                } else {
                    titleView.setText("历史订单");
                }
                if (orderInfos != null && orderList != null) {
                    if (orderList != null) {
                        try {
                            // Appends this page to the orders already held. If the reply has no
                            // orderList the loop throws NullPointerException; the catch shows a
                            // busy toast, and the break leaves the switch, so counts, cursor and
                            // adapter keep their old values.
                            for (OrderInfo order : orderList.orderList) {
                                orderInfos.add(order);
                            }
                        } catch (NullPointerException e) {
                            ActivityUtils.show(this, "服务器忙,请稍后...");
                            break;
                        }
                        tv_orderCount.setText(orderList.orderCount);
                        latestTime = orderList.latestTime;
                        // The footer shows only when haveMore is exactly 1; any other value hides
                        // it, which stops further paging.
                        tv_lvfootbtm.setVisibility(orderList.haveMore == 1 ? View.VISIBLE : View.GONE);
                        try {
                            // feeTotal arrives as an integer string; dividing by 10 twice equals
                            // integer division by 100, so "2599" shows 25. Any parse failure,
                            // including a null value, shows 0.
                            tv_feeTotal.setText(String.valueOf(Integer
                                    .parseInt(orderList.feeTotal)
                                    / 10
                                    / 10));
                        } catch (Exception e) {
                            tv_feeTotal.setText("0");
                        }

                        // A new adapter over the accumulated orderInfos redraws the list with all
                        // pages loaded so far.
                        mListView.setAdapter(new OrderAdapter());
                    }

                } else {
                    ActivityUtils.show(this, "抱歉，暂未获取到详情。");
                }
                break;
            // Reply to a rating sent by BtmBoxLL.evaluate.
            case 10043:
                dismissDialog(1000);
                BaseResponse response = (BaseResponse) result;
                // Status 1 means success; otherwise the server's message is shown if it is not
                // empty, else a generic failure. The row was already marked as rated before this
                // reply arrived.
                if (response != null && 1 == response.status) {
                    Util.showToast(this, "评价成功", Toast.LENGTH_LONG);
                } else if (response != null
                        && !TextUtils.isEmpty(response.message)) {
                    Util.showToast(this, response.message, Toast.LENGTH_LONG);
                } else {
                    Util.showToast(this, "评价失败", Toast.LENGTH_LONG);
                }

                break;
        }
    }

    /**
     * Only records the latest buffering percent reported by the player.
     */
    private MediaPlayer.OnBufferingUpdateListener mBufferingUpdateListener = new MediaPlayer.OnBufferingUpdateListener() {

        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            // 设置当前缓冲百分比
            mCurrentBufferPercentage = percent;
        }
    };

    /**
     * Toggles or switches audio playback for one row and keeps the row icons in step. Example: row
     * 2 plays and row 2 is tapped, so the player stops and the method returns. Row 2 plays and row
     * 5 is tapped, so the player stops, every icon resets to play, row 5 shows pause, and a new
     * player loads row 5's URL.
     */
    private void playStart(String filePath, Button btn_voicePlay,
            int childPosition) {

        if (isPlaying()) {
            mMediaPlayer.stop();
            btn_voicePlay.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.ordermanage_play_btn_src));
            // A second tap on the playing row only stops it; playingPosition stays 2, so the next
            // tap on it plays again through the else branch.
            if (playingPosition == childPosition) {
                return;
            }
            for (Integer i : buttonList.keySet()) {
                Button btn = buttonList.get(i);
                btn.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.ordermanage_play_btn_src));
            }
            playingPosition = childPosition;
            btn_voicePlay.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.ordermanage_pause_btn_src));
        } else {
            for (Integer i : buttonList.keySet()) {
                Button btn = buttonList.get(i);
                btn.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.ordermanage_play_btn_src));
            }
            playingPosition = childPosition;
            btn_voicePlay.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.ordermanage_pause_btn_src));
        }

        // Every play builds a new player; the old one is reset and released first so only one
        // player is held at a time.
        if (mMediaPlayer != null) {
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        try {
            // 注册监听事件
            mMediaPlayer = new MediaPlayer();
            // Playback begins in mPreparedListener once the asynchronous prepare finishes, not in
            // this method.
            mMediaPlayer.setOnPreparedListener(mPreparedListener);
            // The new player starts out unprepared, so getCurrentPosition returns 0 for it.
            mIsPrepared = false;
            // 设置当前缓冲百分比
            mCurrentBufferPercentage = 0;
            // 设置播放器播放地址
            mMediaPlayer.setDataSource(filePath);
            // 设置屏幕不自动变暗
            mMediaPlayer.setScreenOnWhilePlaying(true);
            // 开始异步加载声音
            mMediaPlayer.prepareAsync();

            // 设置播放完成监听
            mMediaPlayer
                    .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                        // Restores the play icon on the button that started this clip;
                        // playingPosition is left unchanged.
                        public void onCompletion(MediaPlayer mp) {
                            btn_voicePlay.setBackgroundDrawable(getResources()
                                    .getDrawable(
                                            R.drawable.ordermanage_play_btn_src));
                        }
                    });
        } catch (IOException ex) {
            // The URL could not be opened: the error is logged and the icon goes back to play,
            // while the unprepared player stays in mMediaPlayer until the next play or onDestroy
            // releases it.
            Log.w("carclient", "Unable to open content: " + filePath, ex);
            btn_voicePlay.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.ordermanage_play_btn_src));
        } catch (IllegalArgumentException ex) {
            Log.w("carclient", "Unable to open content: " + filePath, ex);
            btn_voicePlay.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.ordermanage_play_btn_src));
        }
    }

    /**
     * Starts whatever player is held in mMediaPlayer once preparation completes.
     */
    MediaPlayer.OnPreparedListener mPreparedListener = new MediaPlayer.OnPreparedListener() {

        public void onPrepared(MediaPlayer mp) {
            mMediaPlayer.start();
        }
    };

    /**
     * False when no player has been created yet.
     */
    public boolean isPlaying() {
        return mMediaPlayer != null ? mMediaPlayer.isPlaying() : false;
    }

    /**
     * Returns 0 unless a player exists and mIsPrepared is true.
     */
    public int getCurrentPosition() {
        if (mMediaPlayer != null && mIsPrepared) {
            return mMediaPlayer.getCurrentPosition();
        } else {
            return 0;
        }
    }

    /**
     * Starts at once only when a player exists and is prepared; otherwise it just records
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the native player when the screen goes away; playStart builds a new one whenever
        // one is needed.
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    /**
     * Captures the order, button and row position at bind time, so each tap replays that row's
     * audio through the shared player.
     */
    class PlayOnClickListener implements View.OnClickListener {

        private Button btn_voicePlay;
        private OrderInfo orderInfo;
        private int childPosition;

        public PlayOnClickListener(OrderInfo orderInfo, Button btn_voicePlay,
                int childPosition) {
            this.orderInfo = orderInfo;
            this.btn_voicePlay = btn_voicePlay;
            this.childPosition = childPosition;
        }

        @Override
        public void onClick(View v) {
            // audioUrl is passed straight to setDataSource; a bad value ends in the logged-failure
            // branch of playStart.
            playStart(orderInfo.audioUrl, btn_voicePlay, childPosition);
        }

    }

    /**
     * Binds one row's evaluate button and its rating box (flower, praise, complaint). Each box
     * action sends a rating and marks the row as done at once.
     */
    class BtmBoxLL {

        private LinearLayout llBox;
        private boolean isShow = true;
        private OrderInfo mOrderInfo;

        public BtmBoxLL(LinearLayout ll_btmBox, final TextView tv_partake_btm,
                final int position, final OrderInfo orderInfo,
                final EditText et_content, final Button btn_submit_content) {
            this.llBox = ll_btmBox;
            mOrderInfo = orderInfo;
            // 初始化按钮状态
            if ("0".equals(orderInfo.evaluation)) {
                // Unrated orders open NewAppraisalActivity with the whole OrderInfo as an extra;
                // that path is separate from the three inline actions below.
                tv_partake_btm.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // 挪到评价页面，直接在评价页面评价
                        Intent intent = new Intent();
                        intent.setClass(OrderListActivity.this,
                                NewAppraisalActivity.class);
                        intent.putExtra("orderInfo", mOrderInfo);
                        ActivityUtils.switchTo(OrderListActivity.this, intent);
                    }
                });

            } else {
                // Rated orders get a disabled grey button whose label reflects the stored rating.
                tv_partake_btm.setClickable(false);
                tv_partake_btm.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.orderlist_noclick));
                tv_partake_btm.setTextColor(getResources().getColor(
                        R.color.grizzle));
                tv_partake_btm.setPadding(0, 15, 0, 15);
                // On this path evaluation must be a numeric string, or parseInt throws
                // NumberFormatException; codes 1, 4 and 3 get their own labels, and any other
                // number gets the generic "rated" label.
                switch (Integer.parseInt(mOrderInfo.evaluation)) {
                    case 1:
                        tv_partake_btm.setText("已好评");
                        break;
                    case 4:
                        tv_partake_btm.setText("已投诉");
                        break;
                    case 3:
                        tv_partake_btm.setText("已送花");
                        break;
                    default:
                        tv_partake_btm.setText("已评价");
                        break;
                }
                ;
            }

            // 送花的监听
            ll_btmBox.findViewById(R.id.sendFlower).setOnClickListener(

            new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Sends level "3", then marks the row as flower-sent and hides the box at once
                    // without waiting for the 10043 reply; a failed reply only shows a toast, and
                    // the row stays marked.
                    evaluate("3", "送花", mOrderInfo.orderNo);

                    tv_partake_btm.setClickable(false);
                    tv_partake_btm
                            .setBackgroundDrawable(getResources().getDrawable(
                                    R.drawable.orderlist_noclick));
                    tv_partake_btm.setTextColor(getResources().getColor(
                            R.color.grizzle));
                    tv_partake_btm.setText("已送花");

                    llBox.setVisibility(View.GONE);
                }
            });
            // 好评的监听
            ll_btmBox.findViewById(R.id.btm_sayGood).setOnClickListener(
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Sends level "1" and marks the row the same way, again before the
                            // server answers.
                            evaluate("1", "好评", mOrderInfo.orderNo);

                            tv_partake_btm.setClickable(false);
                            tv_partake_btm.setBackgroundDrawable(getResources()
                                    .getDrawable(R.drawable.orderlist_noclick));
                            tv_partake_btm.setTextColor(getResources().getColor(
                                    R.color.grizzle));
                            tv_partake_btm.setText("已好评");

                            llBox.setVisibility(View.GONE);
                        }
                    });
            // 投诉的监听
            ll_btmBox.findViewById(R.id.btm_complaints).setOnClickListener(
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            // A complaint needs confirmation: only the positive button sends level
                            // "4" and marks the row, while the negative button just closes the
                            // dialog and leaves the row unchanged.
                            AlertDialog.Builder alert = new AlertDialog.Builder(
                                    OrderListActivity.this);
                            alert.setTitle("投诉")
                                    .setMessage(
                                            "您投诉后，畅行客服或司机可能会打电话与您核实具体情况。您确认投诉吗？")
                                    .setPositiveButton(
                                            "确定投诉",
                                            new DialogInterface.OnClickListener() {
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
                                                public void onClick(
                                                        DialogInterface dialog,
                                                        int which) {
                                                    // Canceled.
                                                    dialog.dismiss();
                                                }
                                            });
                            alert.create().show();

                        }
                    });
        }

        /**
         * Posts one rating for orderNo using the credentials in mLoginAccount; evalLevel is the
         * same code the label switch reads (1, 3 or 4 from these actions), and content is the
         * Chinese label. The reply returns to onRequest as 10043 and closes dialog 1000.
         */
        private void evaluate(String evalLevel, String content, String orderNo) {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("userKeyId", mLoginAccount.userKeyId);
            params.put("authSign", mLoginAccount.authSign);
            params.put("orderNo", orderNo);
            params.put("evalLevel", evalLevel);
            params.put("content", content);

            AppUtil.sendRequest(OrderListActivity.this,
                    "https://api.carclient.example/a/evaluate/update.do", 10043,
                    OrderListActivity.this, 1000, params);
        }
    }

    @Override
    protected void saveActivity() {
        // Registers this screen in the application-wide activity list so the application can
        // finish it later with the others.
        ArrayList<Activity> activityList = ZhaocheApplication.getInstance()
                .getActivity();
        activityList.add(this);// 保存页面到activityList,后面退出单一activity
    }
}
