/*
 * Callback that receives the request id, its TaskInfo and the result object.
 */
package com.tormerix.androidclient.net;

/**
 * 网络结果回调
 * 
 */
public interface INetCallback {
	public void onRequest(int requestId, TaskInfo taskInfo, Object object);
}
