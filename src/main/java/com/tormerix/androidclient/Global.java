/*
 * Keeps process-wide static values for version checks and the update download directory.
 */
package com.tormerix.androidclient;

public class Global {
	public static int localVersion = 0;				// 本地程序版本号
	public static int serverVersion = 0;			// 服务器上最新的程序版本号
	public static String downloadDir = "tormerix/";// 程序更新下载路径
}
