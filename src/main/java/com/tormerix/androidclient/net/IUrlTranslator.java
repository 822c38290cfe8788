/*
 * Maps an original request URL to the URL actually used, given a Context.
 */
package com.tormerix.androidclient.net;

import android.content.Context;

/**
 * 处理url请求转换
 * 
 */
public interface IUrlTranslator {

	public String decodeUrl(Context context, String oriUrl);

}
