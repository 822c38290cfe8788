/*
 * Shows a finished order, lets the user pick one of three ratings and type a comment, and posts
 * both to the server; for orders of type 2 it can also stream the order's audio. ini fills the
 * views from the Order passed in the launching intent and wires the rating listeners, which record
 * the choice in mySelectAppraisal. onClick sends that choice through evaluate, whose reply comes
 * back to onRequest under id 1021, and on success the caller gets result code 300001 with its list
 * position. playStart and the MediaPlayer fields form a single-player play/stop toggle that
 * onDestroy releases.
 */
package com.tormerix.androidclient.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.tormerix.androidclient.DataTranslator;
import com.tormerix.androidclient.LoginAccountDB;
import com.tormerix.androidclient.MyAsynHttpCallBack;
import com.tormerix.androidclient.R;
import com.tormerix.androidclient.beans.Order;
import com.tormerix.androidclient.util.Util;

import java.io.IOException;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

public class EvaluateActivity extends BaseActivity {

	/**
	 * Rating codes sent as the evalLevel string, so choosing SEND_FLOWERS posts "3".
	 */
	private static final int SEND_GOOD = 1;
	private static final int SEND_FLOWERS=3;
	private static final int SEND_POOR=4;
	 
	@ViewInject(click = "onClick", id = R.id.btn_left)
	Button btn_left;
	@ViewInject(click = "onClick", id = R.id.btn_right)
	Button btn_right;
	@ViewInject(id = R.id.tv_title)
	TextView tv_title;
	@ViewInject(click = "onClick", id = R.id.btn_submit)
	Button btn_submit;
	@ViewInject(id = R.id.list_item_order_create_time)
	TextView list_item_order_create_time;
	@ViewInject(id = R.id.list_item_order_order_no)
	TextView list_item_order_order_no;
	@ViewInject(id = R.id.list_item_order_on_site)
	TextView list_item_order_on_site;
	@ViewInject(id = R.id.tv_tip)
	TextView tv_tip;
	@ViewInject(click = "onClick", id = R.id.btn_play)
	Button btn_play;
	@ViewInject(click = "onClick", id = R.id.ll_clear)
	LinearLayout ll_clear;
	@ViewInject(id = R.id.et_content)
	EditText et_content;
	@ViewInject(id = R.id.btn_sayGood)
	RadioButton btn_sayGood;
	@ViewInject(id = R.id.btn_sendFlower)
	RadioButton btn_sendFlower;
	@ViewInject(id = R.id.btn_poor)
	RadioButton btn_poor;
    
    
    /**
     * Set once in ini from the "order" intent extra; every later step reads it, so ini must run
     * before any click is handled.
     */
    private Order order;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_evaluate);
		ini();
	}

	@Override
	public void onRequest(int requestId, Object result) {
		switch (requestId) {
		case 1021:
			if (DataTranslator.defaultResponseHandle(this, result, true)) {
				Intent i = new Intent();
				i.putExtra("position", getIntent()
						.getIntExtra("position", 0));
				setResult(300001, i);
				finish();
			}
			break;
		default:
			break;
		}
	}

	@Override
	void ini() {
		btn_left.setText("返回");
		btn_right.setText("提交");
		tv_title.setText("评价");
		// The launching intent must carry a Serializable Order under "order"; every view filled
		// below reads from it.
		order = (Order) getIntent().getSerializableExtra("order");
		list_item_order_create_time.setText(Util.strDate2zhDateStr(order.bookUseTime));
		// Only the exact string "1" in complainted adds the complaint marker to the status line.
		if("1".equals(order.complainted))
		list_item_order_order_no.setText("订单状态：" + order.statusAlias+"(被投诉)");
		else
		list_item_order_order_no.setText("订单状态：" + order.statusAlias);
		
		// Shows the tip divided by 100 followed by the yuan unit; for an integer tip of 1250 this
		// prints 12元, because integer division drops the remainder.
		tv_tip.setText(new StringBuilder(order.tip/100 + "").append("元")
				.toString());
		
        // Each rating button records its code only when it becomes checked. Unchecking only
        // changes the colour back to light blue and leaves mySelectAppraisal alone, so the value
        // is always that of the last button checked.
        btn_sendFlower.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() { 
            
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked)
                {
                    mySelectAppraisal=EvaluateActivity.SEND_FLOWERS;
                    btn_sendFlower.setTextColor(getResources().getColor(R.color.black));
                }
                else {
                    btn_sendFlower.setTextColor(getResources().getColor(R.color.lightBlue));
                }
            }
        });
         
        btn_sayGood.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() { 
            
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked)
                {
                    mySelectAppraisal=SEND_GOOD;
                    btn_sayGood.setTextColor(getResources().getColor(R.color.black));
                }
                else {
                    btn_sayGood.setTextColor(getResources().getColor(R.color.lightBlue));
                }
            }
        });
        btn_poor.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
               if(isChecked)
                  {
                         mySelectAppraisal=SEND_POOR;
                        btn_poor.setTextColor(getResources().getColor(R.color.black));
                    }
                else
                    {
                        btn_poor.setTextColor(getResources().getColor(R.color.lightBlue));
                    }
                
            }
        });
		
		// Type 2 orders show the play button and the pick-up address; every other type shows the
		// drop-off address. The listener set here handles the play button's clicks, which is why
		// onClick has no case for it.
		if (2 == order.type){
			btn_play.setVisibility(View.VISIBLE);
			btn_play.setOnClickListener(new PlayOnClickListener(order, btn_play));
			list_item_order_on_site.setText("上车：" + order.getOnAddress);
		} else {
			list_item_order_on_site.setText("下车：" + order.getOffAddress);
		}
		
	}
	/**
	 * Starts as SEND_GOOD, so submitting without touching a rating sends "1".
	 */
	private int mySelectAppraisal = SEND_GOOD;
	@Override
	public void onClick(View v) {
		// The title-bar right button and the submit button send the same evaluation. The comment
		// is trimmed, so a blank comment goes out as an empty string.
		String content = et_content.getText().toString().trim();
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.btn_right:
		case R.id.btn_submit:
			evaluate(mySelectAppraisal+"",content,order.orderNo);//提交评价到服务器
			break;
		case R.id.ll_clear:
			et_content.setText("");
			break;
		}
	}
	private int cflag = -1;

	/**
	 * Works as a toggle. A click while audio plays stops it, restores the play icon and returns.
	 * Otherwise the icon switches to stop and a fresh player is built.
	 */
	private void playStart(final String filePath, final Button btn_voicePlay){
		if (isPlaying()) {
			mMediaPlayer.stop();
			btn_voicePlay.setBackgroundDrawable(getResources().getDrawable(R.drawable.play_btn_src));
			return;
		} else {
			btn_voicePlay.setBackgroundDrawable(getResources().getDrawable(R.drawable.stop_btn_src));
		}

		// Any earlier player, including one stopped by a previous click, is reset and released
		// before a new one is made, so only one player holds resources at a time.
		if (mMediaPlayer != null) {
			mMediaPlayer.reset();
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		try {
			mMediaPlayer = new MediaPlayer();
			// Playback begins in mPreparedListener once the asynchronous prepare finishes, so the
			// UI thread never waits on the network. filePath is appended to a fixed server base to
			// form the source.
			mMediaPlayer.setOnPreparedListener(mPreparedListener);
			mIsPrepared = false;
			mCurrentBufferPercentage = 0;
			mMediaPlayer.setDataSource("http://media.example:10000/audio"+filePath);
			mMediaPlayer.prepareAsync();
			// When the clip ends the icon returns to play, so the next click starts a new playback
			// instead of stopping one.
			mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					btn_voicePlay.setBackgroundDrawable(getResources().getDrawable(R.drawable.play_btn_src));
				}
			});
		} catch (IOException ex) {
			// setDataSource failures land here and put the play icon back, so the button matches
			// the idle player.
			Log.w("client", "Unable to open content: " + filePath, ex);
			btn_voicePlay.setBackgroundDrawable(getResources().getDrawable(R.drawable.play_btn_src));
		} catch (IllegalArgumentException ex) {
			Log.w("client", "Unable to open content: " + filePath, ex);
			btn_voicePlay.setBackgroundDrawable(getResources().getDrawable(R.drawable.play_btn_src));
		}
	}

	/**
	 * Binds one order's audio path and the button to restyle, so a click runs playStart with both.
	 */
	class PlayOnClickListener implements View.OnClickListener {
		private Order order;
		private Button btn_voicePlay;
		public PlayOnClickListener(Order orderInfo, Button btn_voicePlay) {
			this.order = orderInfo;
			this.btn_voicePlay = btn_voicePlay;
		}
		@Override
		public void onClick(View v) {
			playStart(order.audioUrl, btn_voicePlay);
       }

	}


	private MediaPlayer mMediaPlayer;

	private MediaPlayer.OnBufferingUpdateListener mBufferingUpdateListener = new MediaPlayer.OnBufferingUpdateListener() {
		@Override
		public void onBufferingUpdate(MediaPlayer mp, int percent) {
			mCurrentBufferPercentage = percent;
		}
	};

	private MediaPlayer.OnPreparedListener mOnPreparedListener;
	private int mCurrentBufferPercentage;
	private boolean mIsPrepared;

	MediaPlayer.OnPreparedListener mPreparedListener = new MediaPlayer.OnPreparedListener() {

		@Override
		public void onPrepared(MediaPlayer mp) {
			mMediaPlayer.start();
		}
	};
	private boolean mStartWhenPrepared;

	/**
	 * Returns false while no player exists, which lets the first click in playStart begin
	 * playback.
	 */
	public boolean isPlaying() {
		return mMediaPlayer != null ? mMediaPlayer.isPlaying() : false;
	}

	public int getCurrentPosition() {
		return mMediaPlayer != null && mIsPrepared ? mMediaPlayer
				.getCurrentPosition() : 0;
	}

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
		// Releases the player when the screen is destroyed, so audio stops and its resources are
		// freed.
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}
	
    /**
     * 提交评价到服务器
     */
    private void evaluate(String evalLevel, String content,String orderNo) {
        // Sends the stored userKeyId and authSign with the order number, rating code and comment.
        // The reply comes back to onRequest under id 1021, so this id must match the case there.
        LoginAccountDB mLoginAccount = LoginAccountDB.get(this);
        AjaxParams params = new AjaxParams();
        params.put("userKeyId", mLoginAccount.userKeyId); 
        params.put("authSign", mLoginAccount.authSign); 
        params.put("orderNo", orderNo);
        params.put("evalLevel", evalLevel); 
        params.put("content", content); 
        FinalHttp fh = new FinalHttp();
        fh.post("https://app.example/a/evaluate/update.do",params,new MyAsynHttpCallBack(this, 1021,this,true,true)
        .progress(true,5)
        );
    }
}
