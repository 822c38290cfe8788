/*
 * Adapts AsyncHttpResponseHandler events for one request. onStart shows a LoadingDialog whose task
 * does nothing and returns true, onSuccess passes the raw body to the INetCallback with the
 * request ID, and onFailure and onFinish stop the dialog, with failure also logging and showing a
 * toast. The library must call onStart before the others, because the dialog field is only created
 * there.
 */
package com.evtaza.net;

import android.content.Context;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.evtaza.tools.system.LogUtil;

/**
 * 请求服务器通用处理器
 */
public class HttpResponseHandler extends AsyncHttpResponseHandler {
	private int id;
	private INetCallback callback;
	private Context context;
	private boolean isShowDialog;
	private LoadingDialog loadingDialog;

	/**
	 * 构造方法
	 * 
	 * @param id
	 *            请求接口的ID
	 * @param callback
	 *            回调方法
	 * @param context
	 * @param isShowDialog
	 *            是否显示加载框
	 */
	public HttpResponseHandler(int id, INetCallback callback, Context context, Boolean isShowDialog) {
		this.id = id;
		this.callback = callback;
		this.context = context;
		// The Boolean parameter is auto-unboxed here, so passing null throws NullPointerException.
		this.isShowDialog = isShowDialog;
	}

	@Override
	public void onSuccess(String content) {
		super.onSuccess(content);
		switch (id) {
		default:// 默认直接交给回调处理
			callback.onRequest(id, content);
			return;
		}
	}

	@Override
	public void onFailure(Throwable error, String content) {
		super.onFailure(error, content);
		loadingDialog.stop();
		LogUtil.e("请求网络出现错误：" + error.getMessage());
		// The body picks the toast: null is shown as a timeout, a non-empty body is shown as-is,
		// and an empty body means the network could not be reached.
		if (content == null) {
			Toast.makeText(context, "连接超时!", Toast.LENGTH_SHORT).show();
		} else if (!"".equals(content)) {
			Toast.makeText(context, content, Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(context, "无法连接网络", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onFinish() {
		super.onFinish();
		loadingDialog.stop();
	}

	@Override
	public void onStart() {
		super.onStart();
		loadingDialog = new LoadingDialog(context, new LoadingDialogExecute() {
			@Override
			public boolean execute() {
				return true;
			}
			@Override
			public void executeSuccess() {}
			@Override
			public void executeFailure() {}
		});
		loadingDialog.setIsShowDialog(isShowDialog);
		loadingDialog.setOpenThread(false);
		loadingDialog.start();
	}
}
