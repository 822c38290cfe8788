/*
 * Receives the request id with the decoded response object, or null.
 */
package com.tormerix.androidclient.newnet;

/***
 * 网络结果回调接口
 *
 */
public interface ZFNetCallback {
	public void onNewRequest(int requestId, Object object);
	
}
