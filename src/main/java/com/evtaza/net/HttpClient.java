/*
 * Wraps one shared AsyncHttpClient so callers send GET and POST requests by a path relative to a
 * fixed server base. POST builds an HttpResponseHandler from the request ID, callback, context and
 * dialog flag, so each result reaches INetCallback.onRequest tagged with its ID.
 */
package com.evtaza.net;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.tormerix.androidclient.Constants;

/**
 * 请求服务器接口工具类
 */
public class HttpClient implements Constants {
	/**
	 * Static and shared by every request in the process, so settings applied to it affect all
	 * calls.
	 */
	private static AsyncHttpClient client = new AsyncHttpClient();
	private static LoadingDialog loadingDialog;

	/**
	 * get请求
	 * 
	 * @param url
	 * @param params
	 * @param responseHandler
	 */
	public static void get(String url, RequestParams params,HttpResponseHandler responseHandler) {
		client.get(getAbsoluteUrl(url), params, responseHandler);
	}

	/**
	 * post请求
	 * 
	 * @param url
	 * @param params
	 * @param id
	 *            请求接口ID
	 * @param callback
	 *            回调函数
	 * @param context
	 * @param isShowDialog
	 *            是否显示加载框
	 */
	public static void post(String url, RequestParams params, int id, INetCallback callback, Context context,boolean isShowDialog) {
		client.post(getAbsoluteUrl(url), params, new HttpResponseHandler(id, callback, context,isShowDialog));
	}

	/**
	 * 得到全路径
	 * 
	 * @param relativeUrl
	 * @return
	 */
	private static String getAbsoluteUrl(String relativeUrl) {
		// Plain concatenation with no separator added, so the relative path must carry its own
		// leading slash, e.g. "/login" gives the base followed by "/login".
		return "http://mobile.service.example/a" + relativeUrl;
	}
}
