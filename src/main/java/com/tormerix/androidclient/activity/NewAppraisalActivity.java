/*
 * Rates a finished order at one of three levels, with optional text, and can play the order's
 * audio. processLogic fills the summary from the OrderInfo passed as "orderInfo" and preselects
 * flowers. The three buttons restyle each other and set mySelectAppraisal, and submit turns that
 * into an evalLevel that evaluate sends as request 10043. onRequest handles the reply: on status 1
 * it returns the level and the caller's "position" to the caller with RESULT_OK. Each tap on the
 * play button builds a new MediaPlayer, prepares it asynchronously and starts it in
 * mPreparedListener.
 */
package com.tormerix.androidclient.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.tormerix.androidclient.R;
import com.tormerix.androidclient.bean.OrderInfo;
import com.tormerix.androidclient.net.TaskInfo;
import com.tormerix.androidclient.response.BaseResponse;
import com.tormerix.androidclient.util.AppUtil;
import com.tormerix.androidclient.util.Util;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class NewAppraisalActivity extends BaseActivity {

	private TextView tv_title;
	private TextView tv_right_btm;
	private OrderInfo orderInfo;
	private TextView tvOrderCreateTime;
	private TextView tvOrderNo;
	private TextView tvOrderOnSite;
	private TextView tv_consume;
	private Button btn_Play;
	private EditText et_content;
	private TextView btn_sayGood;
	private TextView btn_poor;
	private TextView btn_sendFlower;
	/**
	 * These values equal the evalLevel strings sent to the server (3 → "3", 1 → "1", 4 → "4"), and
	 * mySelectAppraisal goes back to the caller as the "evaluation" extra.
	 */
	private static final int SEND_FLOWERS = 3;
	private static final int SEND_GOOD = 1;
	private static final int SEND_POOR = 4;
	private int mySelectAppraisal = SEND_FLOWERS;
	private int cflag = -1;
	private MediaPlayer mMediaPlayer;
	private boolean mIsPrepared;
	private int mCurrentBufferPercentage;
	private boolean mStartWhenPrepared;
	private MediaPlayer.OnPreparedListener mOnPreparedListener;

	private MediaPlayer.OnBufferingUpdateListener mBufferingUpdateListener = new MediaPlayer.OnBufferingUpdateListener() {
		public void onBufferingUpdate(MediaPlayer mp, int percent) {
			mCurrentBufferPercentage = percent;
		}
	};

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_new_appraisal);
	}

	@Override
	protected void findViewById() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_right_btm = (TextView) findViewById(R.id.tv_right_btm);
		// Every later step dereferences orderInfo, so the launching screen must supply this extra.
		orderInfo = (OrderInfo) getIntent().getSerializableExtra("orderInfo");
		tvOrderCreateTime = (TextView) findViewById(R.id.list_item_order_create_time);
		tvOrderNo = (TextView) findViewById(R.id.list_item_order_order_no);
		tvOrderOnSite = (TextView) findViewById(R.id.list_item_order_on_site);
		tv_consume = (TextView) findViewById(R.id.tv_consume);
		btn_Play = (Button) findViewById(R.id.btn_voicePlay2);
		et_content = (EditText) findViewById(R.id.et_content);
		btn_sayGood = (TextView) findViewById(R.id.btn_sayGood);
		btn_poor = (TextView) findViewById(R.id.btn_poor);
		btn_sendFlower = (TextView) findViewById(R.id.btn_sendFlower);
		
	}

	@Override
	protected void setListener() {
		
	}

	@Override
	protected void processLogic() {
		tv_title.setText("评价");
		tv_right_btm.setText("提交");
		tvOrderCreateTime.setText(Util.strDate2zhDateStr(orderInfo.bookUseTime));
		// Only the flower button is restyled here; the other two keep their look from the layout.
		mySelectAppraisal = SEND_FLOWERS;
		btn_sendFlower.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.flower_select));
		btn_sendFlower.setTextColor(getResources().getColor(R.color.white));
		btn_sendFlower.setCompoundDrawablesWithIntrinsicBounds(getResources()
				.getDrawable(R.drawable.ic_flower_2), null, null, null);

		// For type "2" the play button is shown and the pickup address is displayed; any other
		// type shows the drop-off address, and the play button keeps its layout visibility.
		if ("2".equals(orderInfo.type)) {
			btn_Play.setVisibility(View.VISIBLE);
			btn_Play.setOnClickListener(new PlayOnClickListener(orderInfo,
					btn_Play));
			tvOrderOnSite.setText("上车：" + orderInfo.getOnAddress);

		} else {
			tvOrderOnSite.setText("下车：" + orderInfo.getOffAddress);
		}

		if (orderInfo.feeReallyTotal != null) {
			// The cast binds before the division, so the value is truncated, then integer-divided
			// by 100: "1250" gives 1250, then 12, then "12元". Any remainder is dropped, and text
			// that is not numeric throws NumberFormatException.
			tv_consume
					.setText((int) Double.parseDouble(orderInfo.feeReallyTotal)
							/ 100 + "元");

		}
		// The view is shown even when feeReallyTotal is null, and then it keeps its layout text.
		tv_consume.setVisibility(View.VISIBLE);
		if ("1".equals(orderInfo.complainted)) {
			tvOrderNo.setText("订单状态：" + orderInfo.statusAlias + "(被投诉)");
		} else {
			tvOrderNo.setText("订单状态：" + orderInfo.statusAlias);
		}
	}

	@Override
	protected void saveActivity() {
		
	}

	@Override
	protected void onClickEvent(View view) {
		// The text is read and trimmed on every click, but only the submit branch uses it; empty
		// input is sent as "".
		String content = et_content.getText().toString().trim();
		switch (view.getId()) {
		case R.id.tv_back_btn:
			finish();
			break;
		// Both the in-page submit button and the header's right button submit.
		case R.id.btn_submit:
		case R.id.tv_right_btm:
			// There is no default branch, so a value outside the three constants sends nothing.
			switch (mySelectAppraisal) {
			case SEND_FLOWERS:
				evaluate("3", content, orderInfo.orderNo);
				break;
			case SEND_GOOD:
				evaluate("1", content, orderInfo.orderNo);
				break;
			case SEND_POOR:
				evaluate("4", content, orderInfo.orderNo);
				break;

			}
			break;
		case R.id.btn_sendFlower:
			mySelectAppraisal = SEND_FLOWERS;
			btn_sendFlower.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.flower_select));
			btn_sendFlower.setCompoundDrawablesWithIntrinsicBounds(
					getResources().getDrawable(R.drawable.ic_flower_2), null,
					null, null);
			btn_sendFlower.setTextColor(getResources().getColor(R.color.white));
			btn_sayGood.setTextColor(getResources().getColor(R.color.blue));
			btn_poor.setTextColor(getResources().getColor(R.color.blue));
			btn_sayGood.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.not_select));
			btn_poor.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.not_select));
			btn_poor.setCompoundDrawablesWithIntrinsicBounds(getResources()
					.getDrawable(R.drawable.ic_say_no), null, null, null);
			btn_sayGood.setCompoundDrawablesWithIntrinsicBounds(getResources()
					.getDrawable(R.drawable.ic_say_good), null, null, null);
			break;
		case R.id.btn_sayGood:
			mySelectAppraisal = SEND_GOOD;
			btn_sayGood.setTextColor(getResources().getColor(R.color.white));
			btn_sendFlower.setTextColor(getResources().getColor(R.color.pink));
			btn_poor.setTextColor(getResources().getColor(R.color.blue));
			btn_sayGood.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.good_select));
			btn_sendFlower.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.not_select));
			btn_poor.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.not_select));
			btn_sayGood.setCompoundDrawablesWithIntrinsicBounds(getResources()
					.getDrawable(R.drawable.ic_say_good2), null, null, null);
			btn_sendFlower
					.setCompoundDrawablesWithIntrinsicBounds(getResources()
							.getDrawable(R.drawable.ic_flower), null, null,
							null);
			btn_poor.setCompoundDrawablesWithIntrinsicBounds(getResources()
					.getDrawable(R.drawable.ic_say_no), null, null, null);
			break;
		case R.id.btn_poor:
			btn_poor.setCompoundDrawablesWithIntrinsicBounds(getResources()
					.getDrawable(R.drawable.ic_say_no2), null, null, null);
			btn_sayGood.setCompoundDrawablesWithIntrinsicBounds(getResources()
					.getDrawable(R.drawable.ic_say_good), null, null, null);
			btn_sendFlower
					.setCompoundDrawablesWithIntrinsicBounds(getResources()
							.getDrawable(R.drawable.ic_flower), null, null,
							null);
			btn_sendFlower
					.setTextColor(getResources().getColor(R.color.pink));
			btn_sayGood.setTextColor(getResources().getColor(R.color.blue));
			btn_poor.setTextColor(getResources().getColor(R.color.white));
			btn_poor.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.good_select));
			btn_sayGood.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.not_select));
			btn_sendFlower.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.not_select));
			// Here the selection is set after the restyling rather than before, but the outcome
			// matches the other two cases.
			mySelectAppraisal = SEND_POOR;
			break;
		}
	}

	/**
	 * The login account fields come from mLoginAccount. Request id 10043 is the case onRequest
	 * matches, and 1000 is the dialog id it dismisses.
	 */
	private void evaluate(String evalLevel, String content, String orderNo) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userKeyId", mLoginAccount.userKeyId);
		params.put("authSign", mLoginAccount.authSign);
		params.put("orderNo", orderNo);
		params.put("evalLevel", evalLevel);
		params.put("content", content);
		AppUtil.sendRequest(this, "https://app.ridebooking.example/a/evaluate/update.do",
				10043, this, 1000,
				params);
	}

	/**
	 * Each call stops and discards the current player and plays filePath again from the start, so
	 * a tap during playback restarts it rather than pausing it. While playing, the background is
	 * set to play and then straight to pause, so both branches end with the pause image. If
	 * opening the source throws IOException or IllegalArgumentException, the play image comes back
	 * and no playback starts.
	 */
	private void playStart(String filePath, final Button btn_voicePlay) {
		if (isPlaying()) {
			mMediaPlayer.stop();
			btn_voicePlay.setBackgroundDrawable(NewAppraisalActivity.this
					.getResources().getDrawable(
							R.drawable.ordermanage_play_btn_src));
			btn_voicePlay.setBackgroundDrawable(NewAppraisalActivity.this
					.getResources().getDrawable(
							R.drawable.ordermanage_pause_btn_src));

		} else {
			btn_voicePlay.setBackgroundDrawable(NewAppraisalActivity.this
					.getResources().getDrawable(
							R.drawable.ordermanage_pause_btn_src));

		}
		// The old player is reset and released before a new one is built, so only one player holds
		// the audio at a time.
		if (mMediaPlayer != null) {
			mMediaPlayer.reset();
			mMediaPlayer.release();
			mMediaPlayer = null;
		}

		try {
			mMediaPlayer = new MediaPlayer();
			mMediaPlayer.setOnPreparedListener(mPreparedListener);
			mIsPrepared = false;
			mCurrentBufferPercentage = 0;
			mMediaPlayer.setDataSource(filePath);
			mMediaPlayer.setScreenOnWhilePlaying(true);

			// prepareAsync returns at once; playback begins when mPreparedListener fires. The
			// completion listener is attached afterwards, but still before playback can finish.
			mMediaPlayer.prepareAsync();

			mMediaPlayer
					.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							btn_voicePlay.setBackgroundDrawable(NewAppraisalActivity.this
									.getResources().getDrawable(
											R.drawable.ordermanage_play_btn_src));
						}
					});
		} catch (IOException ex) {
			Log.w("ridebooking", "Unable to open content: " + filePath, ex);
			btn_voicePlay.setBackgroundDrawable(NewAppraisalActivity.this
					.getResources().getDrawable(
							R.drawable.ordermanage_play_btn_src));
			return;
		} catch (IllegalArgumentException ex) {

			Log.w("ridebooking", "Unable to open content: " + filePath, ex);
			btn_voicePlay.setBackgroundDrawable(NewAppraisalActivity.this
					.getResources().getDrawable(
							R.drawable.ordermanage_play_btn_src));
			return;
		}

	}
	
	public boolean isPlaying() {
		if (mMediaPlayer != null) {
			return mMediaPlayer.isPlaying();
		}
		return false;
	}

	/**
	 * Returns 0 unless a player exists and mIsPrepared is set.
	 */
	public int getCurrentPosition() {
		if (mMediaPlayer != null && mIsPrepared) {
			return mMediaPlayer.getCurrentPosition();
		}
		return 0;
	}

	public void start() {

		// Without a prepared player, this only records mStartWhenPrepared instead of starting.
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
		// Releasing here frees the player if the screen closes during playback.
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}
	
	
	/**
	 * Starts playback as soon as the asynchronous prepare finishes, through the mMediaPlayer field
	 * rather than the mp argument.
	 */
	MediaPlayer.OnPreparedListener mPreparedListener = new MediaPlayer.OnPreparedListener() {
		public void onPrepared(MediaPlayer mp) {
			
			mMediaPlayer.start();
		}
	};

	@Override
	public void onRequest(int requestId, TaskInfo taskInfo, Object result) {
		super.onRequest(requestId, taskInfo, result);
		switch (requestId) {

		case 10043:
			// Dismisses the dialog with id 1000, the same id evaluate passed with the request.
			dismissDialog(1000);
			BaseResponse obj = (BaseResponse) result;
			// Status 1 means success. The result carries the chosen level (3, 1 or 4) and the
			// "position" extra this screen was started with, which defaults to 0.
			if (obj != null && 1 == obj.status) {
				Util.showToast(this, "评价成功", Toast.LENGTH_LONG);
				Intent i = new Intent();
				i.putExtra("evaluation", mySelectAppraisal);
				i.putExtra("position", getIntent().getIntExtra("position", 0));
				setResult(RESULT_OK, i);
				finish();
			} else {
				// The server's message is shown when there is one; a null reply or an empty
				// message falls back to a generic failure toast.
				if (obj != null && !TextUtils.isEmpty(obj.message)) {
					Util.showToast(this, obj.message, Toast.LENGTH_LONG);
				} else {
					Util.showToast(this, "评价失败", Toast.LENGTH_LONG);
				}
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Keeps the order and its button so a click plays orderInfo.audioUrl and updates that same
	 * button's image.
	 */
	class PlayOnClickListener implements View.OnClickListener {
		private OrderInfo orderInfo;
		private Button btn_voicePlay;

		public PlayOnClickListener(OrderInfo orderInfo, Button btn_voicePlay) {
			this.orderInfo = orderInfo;
			this.btn_voicePlay = btn_voicePlay;
		}

		@Override
		public void onClick(View v) {
			playStart(orderInfo.audioUrl,btn_voicePlay);
		}

	}

}
