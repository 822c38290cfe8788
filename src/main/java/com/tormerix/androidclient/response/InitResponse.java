/*
 * Upgrade check result whose flag, url, description and size are all plain strings.
 */
package com.tormerix.androidclient.response;

public class InitResponse extends DefaultResponse {
	public String haveNewVersion;
	public String url;
	public String forceUpgrade;
	public String desc;
	public String size;
}
