/*
 * Account record that afinal's @Table annotation maps to the SQLite table "userAccount". It holds
 * an int id and four strings: phoneNumber, authSign, userKeyId and pk. The constructor sets the
 * strings, and the getters and setters read and write the same public fields.
 */
package com.tormerix.androidclient.beans;

import net.tsz.afinal.annotation.sqlite.Table;

@Table(name = "userAccount")
public class UserAccount {
	
	/**
	 * The constructor never sets id, so it stays 0 until setId or a direct field write changes it.
	 */
	public int id;
	
	public String phoneNumber;
	public String authSign;
	public String userKeyId;
	public String pk;
	
	/**
	 * The parameter order is not the field order: authSign comes first and phoneNumber second.
	 * This is the only constructor, so the class has no no-argument form.
	 */
	public UserAccount(String authSign, String phoneNumber, String userKeyId,
			String pk) {
		super();
		this.phoneNumber = phoneNumber;
		this.authSign = authSign;
		this.userKeyId = userKeyId;
		this.pk = pk;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	
	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getAuthSign() {
		return authSign;
	}

	public void setAuthSign(String authSign) {
		this.authSign = authSign;
	}

	public String getUserKeyId() {
		return userKeyId;
	}

	public void setUserKeyId(String userKeyId) {
		this.userKeyId = userKeyId;
	}

	public String getPk() {
		return pk;
	}

	public void setPk(String pk) {
		this.pk = pk;
	}


}
