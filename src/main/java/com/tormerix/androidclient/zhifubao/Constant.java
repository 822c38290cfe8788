/*
 * Holds the Alipay service URL as a single shared constant.
 */
package com.tormerix.androidclient.zhifubao;

public class Constant {

	public static final String server_url = "https://msp.alipay.com/x.htm";
}
