/*
 * Gson target for the Weibo UID response; uid stays a string and is parsed to a long before the
 * profile lookup.
 */
package com.tormerix.androidclient.weibo.bean;

import java.io.Serializable;

public class UIDWeiBo implements Serializable{
	
	private static final long serialVersionUID = 4244061456779039476L;
	public String uid;
}
