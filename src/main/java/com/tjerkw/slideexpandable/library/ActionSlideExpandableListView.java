/*
 * A list view whose adapters hook child views of each row to an OnActionClickListener, chosen by
 * the ids given to setItemActionListener. The second setAdapter builds rows from an OrderInfo
 * list. A row tap opens the order detail screen, and the evaluate view shows the order's
 * evaluation state. For orders of type "2", a play button streams the order's audio. Every play
 * button goes through the one shared player, with buttonList and cflag recording which buttons
 * exist and which position played last.
 */
package com.tjerkw.slideexpandable.library;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.tormerix.androidclient.Constants;
import com.tormerix.androidclient.R;
import com.tormerix.androidclient.activity.NewOrderListActivity;
import com.tormerix.androidclient.activity.OrderDetailActivity;
import com.tormerix.androidclient.bean.OrderInfo;
import com.tormerix.androidclient.util.Util;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ActionSlideExpandableListView extends SlideExpandableListView implements Constants {

	/**
	 * Receives the bound row, the tapped child view inside it, and the adapter position captured
	 * when the row was bound.
	 */
	public interface OnActionClickListener {
		public void onClick(View itemView, View clickedView, int position);
	}

	private OnActionClickListener listener;
	private int[] buttonIds = null;
	/**
	 * Maps a row position to the play button of the row most recently inflated for it; a rebind
	 * overwrites the entry. playStart walks it to reset every icon to play.
	 */
	private Map<Integer, Button> buttonList = new HashMap<Integer, Button>();
	/** The one player of the list and the position it plays, shared by every play button. */
	private MediaPlayer mMediaPlayer;
	/**
	 * Position of the last row whose play button was tapped; -1 until the first tap.
	 */
	private int cflag = -1;

	public ActionSlideExpandableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ActionSlideExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ActionSlideExpandableListView(Context context) {
		super(context);
	}

	/**
	 * The ids are applied on the next getView, so rows already bound keep their old wiring. The
	 * listener is read at click time, so replacing it takes effect at once.
	 */
	public void setItemActionListener(OnActionClickListener listener, int... buttonIds) {
		this.listener = listener;
		this.buttonIds = buttonIds;
	}


	@Override
	public void setAdapter(ListAdapter adapter) {
		// Delegates row creation to the wrapped adapter, then adds click forwarding for each
		// configured id on top of the returned view.
		super.setAdapter(new WrapperListAdapterImpl(adapter) {
			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				final View listView = wrapped.getView(position, convertView, parent);
				if (buttonIds == null || listView == null) {
					return listView;
				}
				for (int id : buttonIds) {
					View buttonView = listView.findViewById(id);
					if (null != buttonView) {
						// findViewById on a view whose own id matches returns that view, so the
						// listener lands on buttonView itself.
						buttonView.findViewById(id).setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View view) {
								if (listener != null) {
									// position is captured per bind; a recycled row gets a new
									// listener on its next bind, replacing the stale one.
									listener.onClick(listView, view, position);
								}
							}
						});
					}
				}

				return listView;
			}
		});
	}

	public void setAdapter(ListAdapter adapter, List<OrderInfo> orderInfos,
			NewOrderListActivity newOrderListActivity,
			String orderInfoStatus) {
		
		// Count, items and ids below come from orderInfos, so the list's size follows that list
		// rather than the adapter passed in.
		super.setAdapter(new WrapperListAdapterImpl(adapter) {
			LayoutInflater inflater = LayoutInflater.from(newOrderListActivity.getApplicationContext());
			private TextView tv_feeReallyTotal;
			private TextView tvOrderOnSite=null;
			private TextView tvOrderNo=null;
			private TextView tvOrderCreateTime=null;
			
			
			
			@Override
			public boolean isEnabled(int position) {
				// Rows are never enabled for the list's own item clicks; taps go through the
				// ll_item listener instead.
				return false;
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
			public View getView(final int position, View convertView, ViewGroup parent) {
				
				
				
				 // convertView is ignored and a fresh row is inflated on every bind, so each bind
				 // also stores a new play button in buttonList.
				 final View listView = inflater.inflate(R.layout.expandable_list_item, null);
				
				final OrderInfo orderInfo = orderInfos.get(position);
				 tvOrderCreateTime=(TextView)listView.findViewById(R.id.list_item_order_create_time);
				 tvOrderNo=(TextView)listView.findViewById(R.id.list_item_order_order_no);
				 tvOrderOnSite=(TextView)listView.findViewById(R.id.list_item_order_on_site);
					final TextView tvEvaluate=(TextView)listView.findViewById(R.id.buttonC);
					
					final Button btn_Play = (Button)listView.findViewById(R.id.btn_voicePlay2);
					buttonList.put(position, btn_Play);
					
					tv_feeReallyTotal = (TextView)listView.findViewById(R.id.tv_feeReallyTotal);
					// The fee is a string in hundredths, and integer division truncates: "1250"
					// shows as "12元". A non-numeric string throws NumberFormatException.
					tv_feeReallyTotal.setText(String.valueOf(Integer.parseInt(orderInfo.feeReallyTotal)/100) + "元");
					tvOrderCreateTime.setText(Util.strDate2zhDateStr(orderInfo.bookUseTime));
					// A complainted value of "1" appends the complaint marker to the status line.
					if("1".equals(orderInfo.complainted)){
						tvOrderNo.setText("订单状态："+orderInfo.statusAlias+"(被投诉)");
					}
					else{
					tvOrderNo.setText("订单状态："+orderInfo.statusAlias);
					}
					
					
					// Type "2" orders show the play button and the get-on address. Other types
					// show the get-off address and leave the button's visibility as the layout
					// sets it.
					if("2".equals(orderInfo.type)){
						btn_Play.setVisibility(View.VISIBLE);
						btn_Play.setOnClickListener(new PlayOnClickListener(orderInfo, btn_Play, position));
						tvOrderOnSite.setText("上车："+orderInfo.getOnAddress);
					}else{
						tvOrderOnSite.setText("下车："+orderInfo.getOffAddress);
					}
					
						LinearLayout ll_item = (LinearLayout)listView.findViewById(R.id.ll_item);
						ll_item.setOnClickListener(new OnClickListener() {//监听listview所有的item中的控件
							
							@Override
							public void onClick(View v) {
								// The analytics event is logged on every tap, but the detail
								// screen opens only when orderNo is non-null, passing along the
								// status string given to setAdapter.
								MobclickAgent.onEvent(newOrderListActivity, "clikeHistoryListBtn");
								if (orderInfo.orderNo != null) {
									Intent intent = new Intent(newOrderListActivity, OrderDetailActivity.class);
									intent.putExtra("extra_order_info_id", orderInfo.orderNo);
									intent.putExtra("extra_order_info_status", orderInfoStatus);
									newOrderListActivity.startActivity(intent);
								}
							}
						});
					
					//评价状态变化文字、颜色、可点击变为不可点击
					
					
				
				if(!"0".equals(orderInfo.evaluation)){
					
					// Any evaluation other than "0" greys out the evaluate view and disables it.
					// The value is then parsed: 1, 3 and 4 get their own labels, and anything
					// else, such as "2", gets the generic one.
					tvEvaluate.setClickable(false);
					tvEvaluate.setBackgroundDrawable(getResources().getDrawable(R.drawable.orderlist_select_evaluate_press));
					tvEvaluate.setTextColor(getResources().getColor(R.color.grizzle));
					tvEvaluate.setPadding(0, 15, 0, 15);
					switch(Integer.parseInt(orderInfo.evaluation)){
					case 1:
						tvEvaluate.setText("已好评");
						break;
					case 3:
						tvEvaluate.setText("已送花");
						break;
					case 4:
						tvEvaluate.setText("已投诉");
						break;
					default:
						tvEvaluate.setText("已评价");
						break;			
					}
				}
					// The row root is made neither clickable nor focusable so that touches reach
					// ll_item and the action buttons inside it.
					ll_item.setClickable(true);
					listView.setClickable(false);
					listView.setFocusable(false);
					
				
				if ((buttonIds == null || listView == null)) {
					return listView;
				}

				// Same forwarding as in the single-argument setAdapter, applied to the order row.
				for (int id : buttonIds) {
					View buttonView = listView.findViewById(id);
					if (null != buttonView) {
						buttonView.findViewById(id).setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View view) {
								if (listener != null) {
									listener.onClick(listView, view, position);
								}
							}
						});
					}
				}

				return listView;
			}
		});
	}
	
	/**
	 * Each row bind creates its own listener; all of them play through the list's one player, so
	 * a tap on one row stops what another row plays.
	 */
	class PlayOnClickListener implements OnClickListener {
		/**
		 * Captured per row at bind time; childPosition is compared with cflag to detect a second
		 * tap on the same row.
		 */
		private OrderInfo orderInfo;
		private Button btn_voicePlay;
		private int childPosition;
		
		public PlayOnClickListener(OrderInfo orderInfo, Button btn_voicePlay, int childPosition){
			this.orderInfo = orderInfo;
			this.btn_voicePlay = btn_voicePlay;
			this.childPosition= childPosition;
		}
		
		@Override
		public void onClick(View v) {
			playStart(orderInfo.audioUrl, btn_voicePlay,
					childPosition);
		}
		
		private int mCurrentBufferPercentage;
		private boolean mStartWhenPrepared;
		private boolean mIsPrepared;
		private android.media.MediaPlayer.OnPreparedListener mOnPreparedListener;

		/**
		 * prepareAsync finishes here, and playback starts on the shared player.
		 */
		MediaPlayer.OnPreparedListener mPreparedListener = new MediaPlayer.OnPreparedListener() {
			public void onPrepared(MediaPlayer mp) {
				mMediaPlayer.start();
			}
		};

		/**
		 * With no player, for example after a track has completed, this reports not playing.
		 */
		public boolean isPlaying() {
			return mMediaPlayer != null ? mMediaPlayer.isPlaying() : false;
		}

		/**
		 * Reports 0 until the player is marked prepared.
		 */
		public int getCurrentPosition() {
			if (mMediaPlayer != null && mIsPrepared) {
				return mMediaPlayer.getCurrentPosition();
			}
			return 0;
		}

		/**
		 * If the player is not ready, the start is only recorded in mStartWhenPrepared.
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
		 * Example: row 2 is playing (cflag 2) and row 5 is tapped. The track stops, every icon
		 * resets to play, cflag becomes 5, row 5 shows pause, and the old player is released
		 * before a new one prepares row 5's audio. Tapping row 2 again instead stops playback and
		 * returns early.
		 */
		private void playStart(final String filePath,
				final Button btn_voicePlay, int childPosition) {
			// The list's one player is checked, whichever row started it; a playing track is
			// stopped before any new one starts.
			if (isPlaying()) {
				mMediaPlayer.stop();
				// The tapped button shows play first, so the early return below leaves it in that
				// state.
				btn_voicePlay.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.ordermanage_play_btn_src));
				
				// tapping the item that is already playing only stops it
				if(cflag==childPosition)return;
				
				// Clearing every stored button ensures that only the tapped one ends up showing
				// pause.
				Iterator iter = buttonList.keySet().iterator();
				while(iter.hasNext()){
					Integer i = (Integer)iter.next();
					Button btn = buttonList.get(i);
					btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.ordermanage_play_btn_src));
				}

				
				cflag = childPosition;
				btn_voicePlay.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.ordermanage_pause_btn_src));
				
				
			} else {
				// Nothing is playing, but an icon may still show pause, so all icons are reset
				// here too.
				Iterator iter = buttonList.keySet().iterator();
				while(iter.hasNext()){
					Integer i = (Integer)iter.next();
					Button btn = buttonList.get(i);
					btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.ordermanage_play_btn_src));
				}
				cflag = childPosition;
				
				btn_voicePlay.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.ordermanage_pause_btn_src));
			}

			// The old player is released before creating another, so the list holds at most one
			// MediaPlayer.
			if (mMediaPlayer != null) {
				// Each track gets a newly built player instead of reusing the old one.
				mMediaPlayer.reset();
				mMediaPlayer.release();
				mMediaPlayer = null;
			}
			try {
				mMediaPlayer = new MediaPlayer();
				mMediaPlayer.setOnPreparedListener(mPreparedListener);
				// State flags are reset for the new player before its data source is set.
				mIsPrepared = false;
				mCurrentBufferPercentage = 0;
				mMediaPlayer.setDataSource(filePath);
				mMediaPlayer.setScreenOnWhilePlaying(true);
				// prepareAsync returns at once, and playback begins later in mPreparedListener.
				mMediaPlayer.prepareAsync();
				// Restores the play icon and releases the player when the track ends on its own.
				mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
	                @Override
	                public void onCompletion(MediaPlayer arg0) {
	                	btn_voicePlay.setBackgroundDrawable(getResources().getDrawable(R.drawable.ordermanage_play_btn_src));
	                	arg0.release();
	                	// Clearing the field makes isPlaying report false, and the next tap then
	                	// skips the release step.
	                	mMediaPlayer = null;

	                }
	            });
			} catch (IOException ex) {
				// Failures are logged under the "sampleapp" tag and not rethrown, so the tap ends
				// quietly.
				Log.w("sampleapp", "Unable to open content: " + filePath, ex);
				return;
			} catch (IllegalArgumentException ex) {
				Log.w("sampleapp", "Unable to open content: " + filePath, ex);
				return;
			}
		}
	}
}
