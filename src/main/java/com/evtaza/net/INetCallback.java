package com.evtaza.net;

/**
 * 网络处理结果回调
 */
public interface INetCallback {
	/**
	 * 处理服务器请求，返回之后的回调方法
	 * @param id 请求的ID
	 * @param object
	 */
	public void onRequest(int id, Object object);
}
