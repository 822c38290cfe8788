/*
 * Handles one afinal request and can show a loading dialog from onStart until a response or
 * failure arrives. onStart opens the dialog when isShowDialog is set, and onSuccess and onFailure
 * dismiss it. On failure the callback receives null, and unless isShowErrorToast is false a toast
 * is chosen by error number.
 */
package com.tormerix.androidclient;

import android.app.Activity;
import android.app.ProgressDialog;

import com.tormerix.androidclient.diyview.widget.CustomProgressDialog;
import com.evtaza.net.INetCallback;
import com.evtaza.tools.system.ActivityUtils;
import com.evtaza.tools.system.LogUtil;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * Passes each response through DataTranslator using the request ID. It hands the parsed result, or
 * null on failure, to the INetCallback under that same ID.
 */
public class MyAsynHttpCallBack extends AjaxCallBack<String>{
	private boolean isShowDialog;
	private boolean isCancelable;
	private int requestID;
	/**
	 * Only the second constructor can set this to false; the other constructors keep the default
	 * true.
	 */
	private boolean isShowErrorToast = true ;
	private Activity context;
	private CustomProgressDialog progressDialog;
	private INetCallback callback;
	private DataTranslator dataTranslator;
	private ProgressDialog prDialog;
	private boolean isShowDialogIng;
	
	/**
	 * Leaves the dialog off. Each constructor fetches the DataTranslator from the application
	 * once, when the object is built.
	 */
	public MyAsynHttpCallBack(Activity context, int requestID , INetCallback callback){
		this.requestID = requestID;
		this.context = context;
		this.isShowDialog = false;
		this.isCancelable = false;
		this.callback = callback;
		dataTranslator = ZhaocheApplication.getDataTranslator();
	}
	
	public MyAsynHttpCallBack(Activity context, int requestID , INetCallback callback, boolean isShowErrorToast){
		this.requestID = requestID;
		this.context = context;
		this.isShowDialog = false;
		this.isCancelable = false;
		this.isShowErrorToast = isShowErrorToast;
		this.callback = callback;
		dataTranslator = ZhaocheApplication.getDataTranslator();
	}
	
	/**
	 * This is the only constructor that can turn on the loading dialog.
	 */
	public MyAsynHttpCallBack(Activity context, int requestID, INetCallback callback, boolean isShowDialog, boolean isCancelable){
		this.requestID = requestID;
		this.context = context;
		this.isShowDialog = isShowDialog;
		this.isCancelable  = isCancelable;
		this.callback = callback;
		dataTranslator = ZhaocheApplication.getDataTranslator();
	}
	
	@Override
	public void onLoading(long count, long current) {

	}
	
	@Override
	public void onSuccess(String t) {
		LogUtil.e("响应：" + t);
		// If the ID has no case in DataTranslator, the callback receives null. The callback runs
		// before the dialog is dismissed here, the reverse of onFailure.
		callback.onRequest(requestID, dataTranslator.dataTranslator(requestID, t));
		stopProgressDialog();
	}
	
	@Override
	public void onFailure(Throwable t, int errorNo,
			String strMsg) {
		LogUtil.e("服务器响应失败：" + "Throwable:" + t + "strMsg:" + strMsg);
		stopProgressDialog();
		callback.onRequest(requestID, null);
		if(isShowErrorToast){
			// Codes 500 and 999 get their own messages, and every other code falls through to the
			// generic network message.
			switch (errorNo) {
			case 500:
				ActivityUtils.show(context, "服务器出错了，请联系客服");//"server error"
				break;
			case 999:
				ActivityUtils.show(context, "无法解析主机，请联系客服");//"Unable to resolve host"
				break;
			default:
				ActivityUtils.show(context, "哎呀，网络不给力，稍后再试试把~", true);
				break;
			}
		}
	}

	/**
	 * Creates the dialog lazily on first use and ignores any exception thrown while creating or
	 * showing it.
	 */
	private void startProgressDialog() {
		try {
			if (progressDialog == null) {
				progressDialog = CustomProgressDialog.createDialog(context);
				progressDialog.setMessage("正在加载中...");
			}

			progressDialog.show();
		} catch (Exception e) {
		}
	}

	/**
	 * Clearing the field lets a later start build a new dialog. When no dialog exists, this does
	 * nothing.
	 */
	private void stopProgressDialog() {
		try {
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		} catch (Exception e) {
		}
	}
	
	@Override
	public void onStart() {
		if (this.isShowDialog){
			startProgressDialog();
		} else if(prDialog != null){
			stopProgressDialog();
		}
	}
}
