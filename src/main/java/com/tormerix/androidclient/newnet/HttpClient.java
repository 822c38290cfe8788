/*
 * Sends GET and POST requests through one shared asynchronous client. POST wraps the id, callback
 * and dialog flag in an HttpResponseHandler, so results come back through ZFNetCallback.
 */
package com.tormerix.androidclient.newnet;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.tormerix.androidclient.Constants;

/***
 * 网络请求类
 *
 */
public class HttpClient implements Constants {

	/**
	 * A single static instance is shared by every request.
	 */
	private     static AsyncHttpClient client = new AsyncHttpClient();
	
	 public static void get(String url, RequestParams params, HttpResponseHandler responseHandler) {
		 
		 client.get(getAbsoluteUrl(url), params, responseHandler);
		 
	 }
	 
	 public static void post(String url, RequestParams params, int id,ZFNetCallback callback,
				Context context,boolean isShowDialog) {
		 
		 client.post(getAbsoluteUrl(url), params, new HttpResponseHandler(id, callback, context, isShowDialog));
		 
	 }

	 private static String getAbsoluteUrl(String relativeUrl) {
	      // Concatenating with an empty prefix returns the URL as given.
	      return "" + relativeUrl;
	 }
	
}
