/* Stand-in for the Baidu map SDK v2 geocoding result type (a renderer's type, not rebuilt):
 * weibo.bean.MyMKAddrInfo extends it and uses no member. */
package com.baidu.mapapi.search;

public class MKAddrInfo {
}
