/*
 * Builds the dialogs a single host Activity shows, and wires their buttons to that Activity, to
 * system settings screens, or to listeners that callers register by numeric id. Callers stash data
 * with the putDialogExtra methods and register listeners with setDialogCallback before calling the
 * matching create method. The upgrade dialogs read an Init object from the shared extras. The
 * progress variant downloads the package on its own thread and hands it to the system installer.
 * Replies to requests started here arrive in onRequest, which closes dialog 1000 and reports the
 * outcome.
 */
package com.tormerix.androidclient.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.app.TimePickerDialog.OnTimeSetListener;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.Toast;

import com.tormerix.androidclient.Constants;
import com.tormerix.androidclient.R;
import com.tormerix.androidclient.net.INetCallback;
import com.tormerix.androidclient.net.TaskInfo;
import com.tormerix.androidclient.response.BaseResponse;
import com.tormerix.androidclient.response.Init;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Implements INetCallback so that requestLogout can pass this object to AppUtil.request and
 * receive the reply in onRequest.
 */
public class DialogHandler implements Constants, INetCallback {

	private Activity mActivity;

	private Button btn;

	private boolean isFromOrderInfo = false;
	
	/**
	 * Starts true; in this class only disableNotifyRequest clears it, and a 2004 reply in
	 * onRequest sets it back.
	 */
	private boolean shouldNotifyRequest = true;
	private AlertDialog userRequestDialog;
	/**
	 * Shared bag of dialog inputs; the upgrade dialogs expect an Init stored under the key "init"
	 * before they are created.
	 */
	protected Bundle mDialogExtra = new Bundle();
	
	/**
	 * Keyed by dialog id; registering a second listener for the same id replaces the first.
	 */
	private Map<Integer, OnClickListener> dialogCallbackMap = new HashMap<Integer, DialogInterface.OnClickListener>();
	
	public DialogHandler(Activity activity) {
		this.mActivity = activity;
	}
	
	public boolean isFromOrderInfo() {
		return isFromOrderInfo;
	}

	public void setFromOrderInfo(boolean isFromOrderInfo) {
		this.isFromOrderInfo = isFromOrderInfo;
	}
	
	public void enableNotifyRequest() {
		shouldNotifyRequest = true;
	}
	
	public void disableNotifyRequest() {
		shouldNotifyRequest = false;
	}
	
	public boolean isNotifyRequestEnabled() {
		return shouldNotifyRequest;
	}
	
	public void putDialogExtraString(String key, String value) {
		mDialogExtra.putString(key, value);
	}
	
	public void putDialogExtraInt(String key, int value) {
		mDialogExtra.putInt(key, value);
	}
	
	public void putDialogExtra(String key, Serializable value) {
		mDialogExtra.putSerializable(key, value);
	}
	
	public void setDialogCallback(int dialogId, OnClickListener callback) {
		dialogCallbackMap.put(dialogId, callback);
	}
	
	/**
	 * Uses the defaults exitActivityWhenCancel = false and dismissWhenTimeout = true.
	 */
	public Dialog createWaitingDialog(String msg, boolean cancelable) {
		return createWaitingDialog(msg, cancelable, false);
	}
	
	public Dialog createWaitingDialog(String msg, boolean cancelable, final boolean exitActivityWhenCancel) {
		return createWaitingDialog(msg, cancelable, exitActivityWhenCancel, true);
	}
	
	public Dialog createWaitingDialog(String msg, boolean cancelable, final boolean exitActivityWhenCancel, boolean dismissWhenTimeout) {
		ProgressDialog pd;

		pd = new ProgressDialog(this.mActivity);
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pd.setMessage(msg);
		pd.setCancelable(cancelable);

		// Consuming the back key here means the dialog's own cancel handling never runs; the
		// Activity is finished instead.
		if (exitActivityWhenCancel) {
			pd.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					// Only the back key is intercepted; returning false for other keys leaves
					// their default handling in place.
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						pd.dismiss();
						mActivity.finish();
						return true;
					} else
						return false;
				}
			});
		}

		return pd;
	}
	
	/**
	 * Opens in 24-hour mode, preset to the hour and minute of the given calendar.
	 */
	public Dialog selectlocationType(Calendar calendar,
			OnTimeSetListener timeListener) {
		return new TimePickerDialog(this.mActivity, timeListener,
				calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
	}
	
	public Dialog selectTimeDialog(Calendar calendar,
			OnTimeSetListener timeListener) {
		return new TimePickerDialog(this.mActivity, timeListener,
				calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
	}
	
	private DatePickerDialog.OnDateSetListener dateListener;

	/**
	 * Calendar.MONTH is zero-based, which matches what DatePickerDialog expects, so no adjustment
	 * is needed.
	 */
	public Dialog selectDateDialog(Calendar calendar,
			DatePickerDialog.OnDateSetListener dateListener) {
		this.dateListener = dateListener;
		return new DatePickerDialog(this.mActivity, dateListener,
				calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH));
	}
	
	
	/**
	 * Returns null when no listener is registered under 1016, so the caller must register one
	 * first.
	 */
	public Dialog createCancelOrder4UserDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder.setMessage(R.string.text_cancel_order_4_user_alert);
		AlertDialog dialog = null;
		// One listener serves both buttons and tells them apart by its which argument
		// (BUTTON_POSITIVE or BUTTON_NEGATIVE).
		OnClickListener callback = dialogCallbackMap.get(1016);
		if (callback != null) {
			builder.setPositiveButton(android.R.string.ok, callback);
			builder.setNegativeButton(android.R.string.cancel, callback);
			dialog = builder.create();
		}
		
		return dialog;
	}
	
	public Dialog createDisableWifiDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder.setMessage(R.string.text_disable_wifi);
		builder.setPositiveButton(R.string.text_config, new OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				mActivity.startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));
			}
			
		});
		// Cancelling finishes the whole Activity rather than just closing the dialog.
		builder.setNegativeButton(android.R.string.cancel, new OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				mActivity.finish();
			}
			
		});
		
		return builder.create();
	}
	
	public Dialog createNoNetworkDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setTitle(R.string.text_prompt);
		builder.setMessage(R.string.text_no_network);
		builder.setPositiveButton(R.string.text_config, new OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				mActivity.startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));
			}
			
		});
		// As with the Wi-Fi dialog, cancelling ends the Activity rather than leaving it open
		// without a network.
		builder.setNegativeButton(android.R.string.cancel, new OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				mActivity.finish();
			}
			
		});
		
		return builder.create();
	}
	
	public Dialog createOpenGpsSettingDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this.mActivity);
		builder.setTitle(R.string.set_gps_title);
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder.setMessage(R.string.set_gps_open_content);

		builder.setPositiveButton(R.string.text_config, new OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent();
				// Tries the location settings screen first; on ActivityNotFoundException the same
				// intent, still carrying FLAG_ACTIVITY_NEW_TASK, is retried with the general
				// settings action.
				intent.setAction("android.settings.LOCATION_SOURCE_SETTINGS");
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				try {
					mActivity.startActivity(intent);
				} catch (ActivityNotFoundException e) {
					// fall back to the general settings screen
					intent.setAction("android.settings.SETTINGS");
					// If the fallback also fails, the error is swallowed and the dialog simply
					// closes.
					try {
						mActivity.startActivity(intent);
					} catch (Exception e1) {
					}
				}
			}
		});

		builder.setNegativeButton(android.R.string.cancel,
				new OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		return builder.create();
	}
	
	public Dialog  createGpsNotLocation() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this.mActivity);
		builder.setTitle(R.string.set_gps_not_location);
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder.setMessage(R.string.set_gps_not_location_content);

		builder.setNegativeButton(android.R.string.cancel,

		new OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		return builder.create();
	}
	
	/**
	 * Buttons are attached to the built AlertDialog rather than the builder; the negative listener
	 * is empty, so "no" only dismisses.
	 */
	public Dialog createExitConfirmDialog() {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mActivity);
		alertDialogBuilder.setTitle(mActivity.getText(R.string.text_exit_confirm));
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, mActivity.getText(android.R.string.ok),
		    new DialogInterface.OnClickListener() {
		      @Override
		      public void onClick(DialogInterface arg0, int arg1) {
		        // The logout reply comes back in onRequest as request type 1003.
		        requestLogout();
		      }
		    });
		alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, mActivity.getText(android.R.string.no),
		    new DialogInterface.OnClickListener() {
		      @Override
		      public void onClick(DialogInterface arg0, int arg1) {
		      }
		    });
		return alertDialog;
	}
		
	public Dialog createResetPassword() {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mActivity);
		alertDialogBuilder.setTitle(mActivity.getText(R.string.text_reset_password_title));
		alertDialogBuilder.setMessage(mActivity.getText(R.string.text_reset_password_content));
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, mActivity.getText(android.R.string.ok),
		    new DialogInterface.OnClickListener() {
		      @Override
		      public void onClick(DialogInterface arg0, int arg1) {
		    	  
		    	  // The listener is looked up when the button is clicked, not at creation, so one
		    	  // registered later still takes effect.
		    	  if(dialogCallbackMap.get(1021)!=null){
		    		  
		    		  dialogCallbackMap.get(1021).onClick(arg0, arg1);
		    	  }
		      }
		    });
		alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, mActivity.getText(android.R.string.no),
		    new DialogInterface.OnClickListener() {
		      @Override
		      public void onClick(DialogInterface arg0, int arg1) {
		      }
		    });
		return alertDialog;
	}

	
	public Dialog createUpgradeTipDialog() {
		Builder builder = new AlertDialog.Builder(mActivity).setCancelable(false).setTitle(R.string.text_upgrade_title)
		.setIcon(android.R.drawable.ic_dialog_alert);
		
		// Precondition: an Init must be stored under "init"; both the message and forceUpgrade are
		// read from it.
		final Init init = (Init)mDialogExtra.getSerializable("init");
				
		// Prefers init.message and falls back to init.desc; for example, an empty message string
		// shows desc instead.
		if ((init.message != null) && (!TextUtils.isEmpty(init.message))) {
			builder = builder.setMessage(init.message);
		} else {
			builder = builder.setMessage(init.desc);
		}

		builder = builder.setPositiveButton(android.R.string.ok, new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Confirming asks the Activity to show dialog 1010.
				mActivity.showDialog(1010);
			}
		});
		
		// forceUpgrade must parse as an integer. With "1" the button is labelled cancel and exits
		// the app; any other number gives the "wait" label and defers to the listener under 1009.
		builder = builder.setNegativeButton(Integer.parseInt(init.forceUpgrade)==1?android.R.string.cancel:R.string.text_upgrade_waitting, new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (Integer.parseInt(init.forceUpgrade)==1) {
					AppUtil.doExit(mActivity);
				}
				else {
					// In the non-forced case a listener must be registered under 1009 before this
					// button is pressed.
					dialogCallbackMap.get(1009).onClick(dialog,which);
				}
			}
		});	
		return builder.create();
	}
	
	public Dialog createUpgradeProgressDialog() {
		ProgressDialog dialog = new ProgressDialog(mActivity);
		final Init init = (Init)mDialogExtra.getSerializable("init");
		dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		// init.size must parse as an integer and is used as the byte count for the bar, so
		// progress values are raw bytes downloaded.
		dialog.setMax(Integer.parseInt(init.size));
		dialog.setCancelable(false);
		
		// 初始化，启动简单的下载线程，完成更新	
		Thread thread = new Thread() {
			// Runs off the UI thread, so the blocking HTTP request and file writes do not freeze
			// the screen.
			public void run() {
				InputStream is = null;
				FileOutputStream fos = null;
				File targetFile;
				HttpClient httpClient;
				HttpGet get;
				HttpResponse res;
				HttpEntity httpEntity;
				int mProgress = 0;
				try {
					httpClient = new DefaultHttpClient();
					get = new HttpGet(init.url);
					res = httpClient.execute(get);
					httpEntity = null;
					// Only a 200 status yields an entity; for any other status the stream stays
					// null and the IOException below leads to the failure toast.
					if (null != res && res.getStatusLine().getStatusCode() == 200) {
						httpEntity = res.getEntity();
					}
					if (null != httpEntity) {
						is = httpEntity.getContent();
					}
					if (null != is) {
						byte[] b;
						int len, bytesSoFar;
						
						// The package always goes to the same file name; FileOutputStream
						// truncates any earlier copy, so each download starts empty.
						String mDownloadPath = OsUtil.getTempWritablePath(mActivity).getAbsolutePath() + "/" + "zhaocheclient.apk";
						targetFile = new File(mDownloadPath);
						targetFile.deleteOnExit();
						targetFile.createNewFile();
						fos = new FileOutputStream(targetFile);
						b = new byte[1024];
						bytesSoFar = 0;

						// Copies in 1024-byte chunks until read returns a non-positive count; for
						// example, three full reads leave bytesSoFar at 3072 and the bar at 3072
						// of the max.
						while (0 < (len = is.read(b))) {
							fos.write(b, 0, len);
							bytesSoFar += len;
							if (bytesSoFar > mProgress) {
								dialog.setProgress(bytesSoFar);
								mProgress = bytesSoFar;
							}
						}
						fos.flush();
						// 下载完毕
						dialog.dismiss();
						// 跳安装界面
						Intent it = new Intent(Intent.ACTION_VIEW);
						it.setDataAndType(Uri.fromFile(targetFile), "application/vnd.android.package-archive");
						// Request code 1001 lets the Activity recognise the installer's result.
						mActivity.startActivityForResult(it, 1001);
					} else {
						throw new IOException("没有下载内容");
					}
				}
				catch (Exception e) {
					e.printStackTrace();
					// 下载失败：关闭进度框并提示
					dialog.dismiss();
					// The toast is posted to the UI thread because this code runs on the download
					// thread.
					mActivity.runOnUiThread(new Runnable() {
						public void run() {
							Util.showToast(mActivity, "下载失败，请检查网络后重试", Toast.LENGTH_LONG);
						}
					});
				} finally {
					// Each stream is closed in its own try, so a failure closing one still lets
					// the other be closed.
					try {
						if (fos != null) {
							fos.close();
						}
					}
					catch (IOException e) {
					}
					try {
						if (is != null) {
							is.close();
						}
					}
					catch (IOException e) {
					}
				}
			}
		};
		thread.start();
		return dialog;
	}
	
	
	public Dialog  createConfirmDeleteOfflineMapDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setTitle(R.string.text_prompt);
		builder.setMessage(R.string.text_offline_confirm_delete);
		// Without a listener under 1023 the dialog is still created, but it has no buttons.
		OnClickListener callback = dialogCallbackMap.get(1023);
		if (callback != null) {
			builder.setPositiveButton(android.R.string.ok, callback);
			builder.setNegativeButton(android.R.string.cancel, callback);
		}
		return builder.create();
	}

	
	/**
	 * Sends the request with type 1003, and 1000 as the id of the dialog shown while waiting;
	 * onRequest later dismisses dialog 1000.
	 */
	protected void requestLogout() {
		String url = "http://iphone.taxiapp.example/a/interface/iph/Login/login.do?o=logout";
		AppUtil
		.request(mActivity, url,
				1003, this, 1000);
	}
	

	@Override
	public void onRequest(int requestType, TaskInfo taskInfo, Object result) {
		// Request types not listed here are ignored.
		switch (requestType) {
		case 1003:// 退出登录的回复
			// Whatever the logout reply says, the waiting dialog is closed and the app exits.
			mActivity.dismissDialog(1000);
			AppUtil.doExit(mActivity);
			break;
		case 2004:
			mActivity.dismissDialog(1000);
			// A result that is not a BaseResponse gets no toast and no callback; the dialog is
			// still dismissed and notification re-enabled below.
			if(result instanceof BaseResponse){
				BaseResponse info = (BaseResponse) result;

				// Status 1 counts as success. The listener under 5001 is then called with a null
				// dialog and which 0, so it must not use its dialog argument.
				if (info.status == 1) {
					Util.showToast(mActivity, R.string.text_tip_user_cancel_order_success_confirm, Toast.LENGTH_LONG);
					OnClickListener click = dialogCallbackMap.get(5001);
					if(click!=null){
						click.onClick(null, 0);
					}
				} else {
					Util.showToast(mActivity, info.message, Toast.LENGTH_LONG);
				}

			}
			enableNotifyRequest();
			break;
		}
	}
	
	/**
	 * Constructed without a Looper, so it binds to the thread that creates this DialogHandler.
	 * mDownloadOffsetPackDialog must be set before a matching message arrives.
	 */
	private Handler mUiHandler = new Handler() {

		public void handleMessage(Message msg) {
			if (msg.what == MSG_UPDATE_OFFSET_PACK_DIALOG) {
				mDownloadOffsetPackDialog
						.setMessage(mActivity.getString(R.string.text_download_offset_pack_unzip_in_progress));
			}
		}
	};

	private ProgressDialog mDownloadOffsetPackDialog;

	/**
	 * Message code checked by mUiHandler; it is 1 for every instance.
	 */
	private int MSG_UPDATE_OFFSET_PACK_DIALOG = 1;

	private boolean performClickFlag = false;

}
