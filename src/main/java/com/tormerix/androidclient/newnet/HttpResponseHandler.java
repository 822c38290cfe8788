/*
 * Handles one asynchronous HTTP request from start to finish. onStart creates and starts a
 * LoadingDialog, onSuccess decodes the body with Gson according to the request id, and the
 * callback then receives it. onFailure and onFinish both stop the dialog, and onFailure also
 * reports the error.
 */
package com.tormerix.androidclient.newnet;

import android.content.Context;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.tormerix.androidclient.ZhaocheApplication;
import com.tormerix.androidclient.activity.RecordingPushTaskActivity;
import com.tormerix.androidclient.response.RecFileResponse;
import com.evtaza.tools.system.LogUtil;

/**
 *  网络请求结果处理类 
 *
 */
public class HttpResponseHandler extends AsyncHttpResponseHandler {

	private int id;
	private ZFNetCallback callback;
	private Context context;
	private boolean isShowDialog;
	/**
	 * Created in onStart and used by onFailure and onFinish.
	 */
	private LoadingDialog loadingDialog;

	public HttpResponseHandler(int id,ZFNetCallback callback,
			Context context,Boolean isShowDialog) {
				this.id = id;
				this.callback = callback;
				this.context = context;
				this.isShowDialog = isShowDialog;
	}
	
	/**
	 * 请求成功
	 */
	@Override
	public void onSuccess(String content) {
		super.onSuccess(content);
		Object obj = null;
		Gson gson = ZhaocheApplication.getGson();
        // Only id 1 is decoded, into RecFileResponse; any other id hands the callback a null
        // object.
        switch (id) {
		case 1:
			obj = gson.fromJson(content, RecFileResponse.class);
			break;
		}
        callback.onNewRequest(id, obj);
	}
	
	/**
	 * 请求失败
	 */
	@Override
	public void onFailure(Throwable error, String content) {
		super.onFailure(error, content);
		loadingDialog.stop();
		LogUtil.e("请求网络出现错误："+error.getMessage());
		// A null body starts the recording upload, a non-empty body is shown as a toast, and an
		// empty body shows a generic no-network message.
		if(content == null){
			RecordingPushTaskActivity.upFileData();
		}else if(!"".equals(content)){
			Toast.makeText(context, content, Toast.LENGTH_SHORT).show();
		}else{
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
		// The task given to the dialog does nothing and execute returns true.
		loadingDialog = new LoadingDialog(context, new LoadingDialogExecute() {
			
			@Override
			public void executeSuccess() {
			}
			
			@Override
			public boolean execute() {
				return true;
			}

			@Override
			public void executeFailure() {
				
			}
		});
		
		loadingDialog.setIsShowDialog(isShowDialog);
		loadingDialog.setOpenThread(false);
		loadingDialog.start();
	}
	
	
}
