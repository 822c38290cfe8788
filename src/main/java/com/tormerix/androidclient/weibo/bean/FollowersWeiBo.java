/*
 * Serializable holder for a paged list of Weibo users, with the cursors and total count kept as
 * strings.
 */
package com.tormerix.androidclient.weibo.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class FollowersWeiBo  implements Serializable{
	private static final long serialVersionUID = -5090953543081745216L;
	public ArrayList<UserWeiBo> users;
	public String next_cursor;
	public String total_number;
	public String previous_cursor;
}
