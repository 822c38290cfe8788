/*
 * Holds one request's URL and POST parameters along with its result, raw response, callback and
 * extra data.
 */
package com.tormerix.androidclient.net;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 请求数据保存类
 * 
 */
public class TaskInfo {
	public String mUrl;
	public List<NameValuePair> mPostParams;
	public Object mResult;
	public int mRequestId;
	public INetCallback mCallback;
	public String mRawResponse;
	/**
	 * Starts false and is set elsewhere if the request came from the UI thread.
	 */
	public boolean mIsCallFromUiThread = false;
	public Object mExtra;

	public TaskInfo(String url, List<NameValuePair> paramList) {
		this.mUrl = url;
		this.mPostParams = paramList;
	}
}
