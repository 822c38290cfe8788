/*
 * Baidu map address result made Serializable, adding no fields or behaviour.
 */
package com.tormerix.androidclient.weibo.bean;

import com.baidu.mapapi.search.MKAddrInfo;

import java.io.Serializable;

public class MyMKAddrInfo extends MKAddrInfo implements Serializable{
	private static final long serialVersionUID = -6684804690362002309L;
}
