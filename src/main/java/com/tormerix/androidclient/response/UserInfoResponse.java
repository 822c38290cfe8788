/*
 * User details with balances held as strings; both counts start at zero until set.
 */
package com.tormerix.androidclient.response;

public class UserInfoResponse extends DefaultResponse {
	public String phoneNumber;
	public String accountBalance;
	public String dispatchBalance;
	public String name;
	public int finishOrderCount = 0;
	public int complaintCount = 0;

}
