/*
 * Sets up afinal FinalHttp with a timeout of 15 and three retries. It also passes the URL of each
 * get(url, callback) and post(url, callback) call through Util.getOldURL before sending.
 */
package com.tormerix.androidclient;

import com.tormerix.androidclient.util.Util;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

public class MyHttp extends FinalHttp{

	public MyHttp() {
		super();
		this.configTimeout(15);
		this.configRequestExecutionRetryCount(3);
	}
	
	@Override
	public void get(String url, AjaxCallBack<? extends Object> callBack) {
		super.get(Util.getOldURL(url), callBack);
	}
	
	@Override
	public void post(String url, AjaxCallBack<? extends Object> callBack) {
		super.post(Util.getOldURL(url), callBack);
	}
}
