/*
 * Turns broadcasts from the push SDK into app behaviour. For a payload broadcast, it parses the
 * text through DataTranslator and reads a numeric push type. Order-status types 1 to 5 post a
 * status-bar notification that opens WaitActivity or OrderManageActivity, and types 1 to 4 also
 * re-broadcast an app action carrying the order number. For a client-id broadcast from a logged-in
 * account, it uploads the id to the member server. Network replies come back through onRequest
 * under ids 1022 and 1023, and every case reuses the single mIntent field, including background
 * threads that run after onReceive returns.
 */
package com.tormerix.androidclient.broadcastreceiver;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.Toast;

import com.tormerix.androidclient.Constants;
import com.tormerix.androidclient.DataTranslator;
import com.tormerix.androidclient.LoginAccountDB;
import com.tormerix.androidclient.ZhaocheApplication;
import com.tormerix.androidclient.R;
import com.tormerix.androidclient.activity.LoadingActivity;
import com.tormerix.androidclient.activity.OrderManageActivity;
import com.tormerix.androidclient.activity.WaitActivity;
import com.tormerix.androidclient.response.DefaultResponse;
import com.tormerix.androidclient.response.IgetuiResponse;
import com.tormerix.androidclient.response.MessagePushResponse;
import com.tormerix.androidclient.response.PushResponse;
import com.evtaza.net.INetCallback;
import com.evtaza.tools.system.LogUtil;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * Implements INetCallback so the HTTP callbacks below can hand parsed replies to onRequest.
 */
public class GexinMsgReceiver extends BroadcastReceiver implements Constants,INetCallback{
	/**
	 * Every notification is posted under this one id, so a new push replaces the previous
	 * notification instead of stacking.
	 */
	private static final int NOTIF_CONNECTED = 0;
	public static final String TAG = "yyzhaocheigetui";
	
	/**
	 * The client id most recently sent to the server, kept only for the success log in onRequest.
	 */
	private String cid;
	
	private NotificationManager mNotifMan;
	private ZhaocheApplication app;
	private PushResponse pushOrder;
	public Context mContext;
	private LoginAccountDB myAccount;
	private int pushType;
	/**
	 * One intent shared by every case; extras put by an earlier push stay on it for later use of
	 * the same receiver instance.
	 */
	private Intent mIntent=new Intent();

	
	@Override
	public void onReceive(final Context context, Intent intent) {
		// The fields below are refreshed on each broadcast so that showNotification and
		// sendPushBroadcast can use mContext and mNotifMan.
		Bundle bundle = intent.getExtras();
		mContext=context;
		app=ZhaocheApplication.getInstance();
		myAccount=LoginAccountDB.get(context);
		mNotifMan=ZhaocheApplication.notificationManager();
		
		Log.d("GexinSdkDemo", "onReceive() action=" + bundle.getInt("action"));
		// The branches are told apart by what they read: a byte payload, a client id string, or
		// task feedback fields.
		switch (bundle.getInt("action")) {
		case 10001:
			// 获取透传(payload)数据
			byte[] payload = bundle.getByteArray("payload");
			if (payload != null) {
				// Decoded with the platform default charset.
				String data = new String(payload);
				LogUtil.e("igetui", "Got Payload:" + data);
				// 解析推送类型
				IgetuiResponse pushTypeResponse = DataTranslator.parsePushTypeResponse(data);
				// A null or empty push type skips all handling; a non-numeric one makes parseInt
				// throw NumberFormatException out of onReceive, and unknown numbers match no case.
				if(!"".equals(pushTypeResponse.pushType)&&pushTypeResponse.pushType!=null){
					pushType = Integer.parseInt(pushTypeResponse.pushType);

					switch (pushType) {
					case 1://司机已接单
						pushOrder=DataTranslator.parseOrderStatusPushResponse(data);
						// An order number is required; a push without one is ignored entirely.
						if (pushOrder!=null&&pushOrder.orderNo != null && !"".equals(pushOrder.orderNo)) {
							Log.e(TAG, "司机已接单，订单号："+pushOrder.orderNo+"	用户名："+pushOrder.phoneNumber+"内容："+pushOrder.msg);
							// Status is updated at once and again after the notification is posted
							// in the thread below.
							WaitActivity.changeOrderStatus();
							
							// After a 200 ms pause on a separate thread the notification is built;
							// pushOrder is read when the thread runs, not when it was started.
							new Thread(new Runnable() {
								public void run() {
									try {
										Thread.sleep(200);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
									mIntent.setClass(mContext, WaitActivity.class);
									mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
									/************重要 start*************/                       
									mIntent.setAction(String.valueOf(System.currentTimeMillis())); /*重要*/
									/************重要 end**************/
									mIntent.putExtra("orderNo", pushOrder.orderNo); 
									// false keeps the default sound off; only lights and the
									// vibration added in showNotification apply.
									showNotification("司机接单了", pushOrder.msg, mIntent,false);
									WaitActivity.changeOrderStatus();
								}
							}).start();
							// Sent right away, so listeners hear of the acceptance before the
							// delayed notification appears.
							sendPushBroadcast("com.tormerix.android.action.PUSH_ORDER_DRIVER_ACCEPT", pushOrder.orderNo);
						}
						break;
					case 2://司机到位
						pushOrder = DataTranslator.parseOrderStatusPushResponse(data);
						if (pushOrder!=null&&pushOrder.orderNo != null && !"".equals(pushOrder.orderNo)) {
							Log.e(TAG, "车已到位，订单号："+pushOrder.orderNo+"	用户名："+pushOrder.phoneNumber+"内容："+pushOrder.msg);
							mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
							mIntent.setClass(mContext, WaitActivity.class);
									/************重要 start*************/                       
							mIntent.setAction(String.valueOf(System.currentTimeMillis())); /*重要*/
						    /************重要 end**************/
							mIntent.putExtra("orderNo", pushOrder.orderNo);
							// Passed to WaitActivity alongside the order number; the sound for
							// this event is played here instead.
							mIntent.putExtra("noPlay", true);	
							sendPushBroadcast("com.tormerix.android.action.PUSH_ORDER_DRIVER_INPOSITION", pushOrder.orderNo);
							
							new Thread(new Runnable() {
								public void run() {
									try {
										Thread.sleep(200);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
									// The app's own arrival sound plays, and the notification
									// passes false so the default sound does not play over it.
									app.playSound(R.raw.daowei);
									showNotification("司机已到位", pushOrder.msg, mIntent,false);
								}
							}).start();
						}
						break;
					case 3://订单已完成
						pushOrder = DataTranslator.parseOrderStatusPushResponse(data);
						if (pushOrder!=null&&pushOrder.orderNo != null && !"".equals(pushOrder.orderNo)) {
						Log.e(TAG, "订单已完成，订单号："+pushOrder.orderNo+"	用户名："+pushOrder.phoneNumber+"内容："+pushOrder.msg);
						mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
						// Completed orders open the order list; no per-push action is set, so the
						// intent keeps whatever action it last had.
						mIntent.setClass(mContext, OrderManageActivity.class);
						// true turns on DEFAULT_ALL: default sound, vibration and lights.
						showNotification("订单已完成", pushOrder.msg, mIntent,true);
						sendPushBroadcast("com.tormerix.android.action.PUSH_ORDER_DRIVER_SUCCESS", pushOrder.orderNo);
					}
						break;
					case 4://订单被取消
						pushOrder=DataTranslator.parseOrderStatusPushResponse(data);
						if (pushOrder!=null&&pushOrder.orderNo != null && !"".equals(pushOrder.orderNo)) {
							Log.e(TAG, "订单被取消，订单号："+pushOrder.orderNo+"	用户名："+pushOrder.phoneNumber+"内容："+pushOrder.msg);
							mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
							mIntent.setClass(mContext, OrderManageActivity.class);
							showNotification("订单被司机取消", pushOrder.msg, mIntent,true);
							sendPushBroadcast("com.tormerix.android.action.PUSH_ORDER_DRIVER_CANCEL", pushOrder.orderNo);
					}
						break;
					case 5://被司机投诉
						pushOrder=DataTranslator.parseOrderStatusPushResponse(data);
						if (pushOrder!=null&&pushOrder.orderNo != null && !"".equals(pushOrder.orderNo)) {
							Log.e(TAG, "被司机投诉，订单号："+pushOrder.orderNo+"	用户名："+pushOrder.phoneNumber+"内容："+pushOrder.msg);
							mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
							mIntent.setClass(mContext, OrderManageActivity.class);
							// A complaint only notifies; unlike cases 1 to 4 no app broadcast is
							// sent.
							showNotification("有司机投诉您", pushOrder.msg, mIntent,true);
					}
						break;
					case 6://推送活动
						// Campaign messages are parsed separately and supply their own title and
						// text; tapping opens LoadingActivity.
						MessagePushResponse messagePushResponse = DataTranslator.parseMessagePush(data);
						
						if(messagePushResponse!=null){
							mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
							mIntent.setClass(mContext,LoadingActivity.class);
							showNotification(messagePushResponse.title,messagePushResponse.content,mIntent,true);
						}
						break;
					}
			}}
			break;
		case 10002:
			// The client id is uploaded only when a logged-in account has a userKeyId; otherwise
			// the broadcast is dropped.
			if (myAccount.userKeyId != null && !"".equals(myAccount.userKeyId)) {
				String cid = bundle.getString("clientid");
				AjaxParams params=new AjaxParams();
				params.put("igetuiClientId", cid);
				// Stored so onRequest can log which id the server accepted.
				this.cid=cid;
				params.put("userKeyId", myAccount.userKeyId);
				params.put("authSign", myAccount.authSign);
				FinalHttp fh = new FinalHttp();
				fh.post("https://iphone.ridehail.example/a/member/updateInfo.do", params, new AjaxCallBack<Object>() {
					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
						// The raw reply is translated under id 1022 and handled in onRequest.
						onRequest(1022, ZhaocheApplication.getDataTranslator().dataTranslator(1022, t.toString()));
					}
					@Override
					public void onFailure(Throwable t, int code, String strMsg) {
						super.onFailure(t, code, strMsg);
						LogUtil.e("服务器响应失败：Throwable:" + t + "strMsg:" + strMsg);
						// Code 999 gets the unresolved-host message, 500 the server-error message,
						// and any other code the generic network message.
						switch (code) {
						case 999:
							Toast.makeText(context, "无法解析主机，请联系客服", Toast.LENGTH_LONG).show();
							break;
						case 500:
							Toast.makeText(context, "服务器出错了，请联系客服", Toast.LENGTH_LONG).show();
							break;
						default:
							Toast.makeText(context, "哎呀，网络不给力，稍后再试试把~", Toast.LENGTH_LONG).show();
							break;
						}
					}

				});
			}
			break;
		case 10006:
			// Task feedback from the SDK is only logged.
			String appid = bundle.getString("appid");
			String taskid = bundle.getString("taskid");
			String actionid = bundle.getString("actionid");
			String result = bundle.getString("result");
			long timestamp = bundle.getLong("timestamp");

			LogUtil.e("igetui", "appid:" + appid);
			LogUtil.e("igetui", "taskid:" + taskid);
			LogUtil.e("igetui", "actionid:" + actionid);
			LogUtil.e("igetui", "result:" + result);
			LogUtil.e("igetui", "timestamp:" + timestamp);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Broadcasts the order number under pushOrderNo for other app components listening for the
	 * given action.
	 */
	private void sendPushBroadcast(String action, String orderNo) {
		Intent i=new Intent();
		i.putExtra("pushOrderNo", orderNo);
		i.setAction(String.valueOf(System.currentTimeMillis()));
		// This replaces the timestamp action set just before, so receivers match on the given
		// action string.
		i.setAction(action);
		mContext.sendBroadcast(i);
	}
	
	/**
	 * Builds and posts the single app notification; when isDefaultNotfbyAll is false only lights,
	 * auto-cancel and vibration apply.
	 */
	private void showNotification(String title,String text, Intent i,boolean isDefaultNotfbyAll) {
		Notification n = new Notification();
		n.flags |= Notification.FLAG_SHOW_LIGHTS;
		n.flags |= Notification.FLAG_AUTO_CANCEL;
		n.tickerText = title;

		if(isDefaultNotfbyAll){
			n.defaults = Notification.DEFAULT_ALL;
		}
		n.icon = R.drawable.ic_launcher_72;
		n.when = System.currentTimeMillis();
		// Request code 0 and flags 0 mean an existing PendingIntent equal to i under filterEquals,
		// which ignores extras, is returned unchanged; this is why the callers vary the action.
		PendingIntent pi = PendingIntent.getActivity(mContext, 0, i, 0);
		n.setLatestEventInfo(mContext, title, text, pi);
		// Vibration is always added, even when DEFAULT_ALL was not set.
		n.defaults |= Notification.DEFAULT_VIBRATE;
		mNotifMan.notify(NOTIF_CONNECTED, n);
	}
	
	/**
	 * Asks the rider to confirm boarding order data in a system-level dialog and reports the
	 * answer to the server.
	 */
	private void finishOrderShow(final Context context, String data) {
		final String orderNo=data;
		final Dialog dialog = new AlertDialog.Builder(context)
				.setTitle("上车了吗？").setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode,
							KeyEvent event) {
						// 屏蔽搜索键和返回键
						if (keyCode == KeyEvent.KEYCODE_SEARCH
								|| keyCode == KeyEvent.KEYCODE_BACK) {
							// Back and search are consumed so the dialog can only be closed with
							// one of its two buttons.
							return true;
						} else {
							return false;
						}
					}
				}).setMessage("司机表示已接到你，请确认上车。")
				.setPositiveButton("确认上车",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Confirming sends hasPickedMeUp "1"; the negative button sends
								// "0".
								sendShakeHands(context, orderNo,"1");
							}
						}).setNegativeButton("还没上车", 
								new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog, int which) {
										sendShakeHands(context, orderNo,"0");	
									}
								}).create();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
			}
		});
		// A system alert window type lets the dialog show from a receiver context with no
		// activity; it needs the SYSTEM_ALERT_WINDOW permission.
		dialog.getWindow().setType((WindowManager.LayoutParams.TYPE_SYSTEM_ALERT));
		dialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// The sound starts 200 ms after the dialog is shown.
				ZhaocheApplication.getInstance().playSound(R.raw.jiedan);
			}
		}).start();
	}
	
	/**
	 * Posts the boarding answer for orderNo; success is translated under id 1023 and passed to
	 * onRequest, and failure shows the same code-based toasts as the client-id upload.
	 */
	private void sendShakeHands(final Context context, String orderNo, String hasPickedMeUp) {
		AjaxParams params=new AjaxParams();
		params.put("orderNo", orderNo);
		params.put("hasPickedMeUp", hasPickedMeUp);
		FinalHttp fh = new FinalHttp();
		fh.post("http://iphone.ridehail.example/a/order/hasPickedMeUp.do",params,new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				onRequest(1023,ZhaocheApplication.getDataTranslator().dataTranslator(1023, t.toString()));
			}
			@Override
			public void onFailure(Throwable t, int code, String strMsg) {
				super.onFailure(t, code, strMsg);
				LogUtil.e("服务器响应失败：Throwable:" + t + "strMsg:" + strMsg);
				switch (code) {
				case 999:
					Toast.makeText(context, "无法解析主机，请联系客服", Toast.LENGTH_LONG).show();
					break;
				case 500:
					Toast.makeText(context, "服务器出错了，请联系客服", Toast.LENGTH_LONG).show();
					break;
				default:
					Toast.makeText(context, "哎呀，网络不给力，稍后再试试把~", Toast.LENGTH_LONG).show();
					break;
				}
			}

		});
	}
	
	/**
	 * Shows the given text in a system-level dialog titled as a pass-through test, closed by its
	 * single button.
	 */
	private void notNewVersionShow(Context context, String data) {
		Dialog dialog = new AlertDialog.Builder(context)
				.setTitle("透传测试")
				.setMessage(data)
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						}).create();
		dialog.getWindow().setType((WindowManager.LayoutParams.TYPE_SYSTEM_ALERT));
		dialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	@Override
	public void onRequest(int requestId, Object result) {
		switch (requestId) {
		case 1022:
			if(result!=null){
				DefaultResponse rsp = (DefaultResponse) result;
				// Status 1 means the server stored the client id, which is then logged with the
				// value kept in cid.
				if(rsp!=null&&1==rsp.status){
					LogUtil.e("cid:【"+cid+"】"+"已更新到服务器");
				}
				else if(rsp!=null){
					String message="服务器响应失败";
					if(!TextUtils.isEmpty(rsp.message)){
						message=rsp.message;
					}
				}
			}
			break;
		case 1023:
			if(result!=null){
				DefaultResponse rsp = (DefaultResponse) result;
				// The message falls back to a default text when the server sends an empty one.
				if(rsp!=null){
					String message="服务器响应失败";
					if(!TextUtils.isEmpty(rsp.message)){
						message=rsp.message;
					}
				}
			}
			break;
		}
	}

}
