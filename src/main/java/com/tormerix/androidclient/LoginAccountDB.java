/*
 * Keeps one logged-in account (auth sign, phone number, user key id, pk and balance) in the
 * private "login_account" SharedPreferences file and rebuilds it from there. save writes the five
 * values in one commit, get reads them back into a new instance, and clear empties the whole file.
 * The static methods keep no state of their own between calls; each opens the preferences through
 * the Context it is given.
 */
package com.tormerix.androidclient;

import android.content.Context;
import android.content.SharedPreferences;

import com.tormerix.androidclient.beans.HouseDetail;

import net.tsz.afinal.annotation.sqlite.Table;

@Table(name = "yyzc_LoginAccount")
public class LoginAccountDB implements Constants {

	/**
	 * save, get and clear all open this same preferences file, so they act on one shared store.
	 */
	private static final String SHARED_PREF_NAME = "login_account";
	/**
	 * The login keys are the ones bean.LoginAccount writes and reads, so both see the same login.
	 */
	private static final String PS_LOGIN_AUTHSIGN = "get_login_authSign";
	private static final String PS_JD_TEL = "ps_jd_tel";
	private static final String PS_JD_MEMO = "ps_jd_memo";
	private static final String PS_JD_ADDRESS = "ps_jd_address";
	private static final String PS_JD_NAME = "ps_jd_name";
	private static final String PS_JD_LON = "ps_jd_lon";
	private static final String PS_JD_LAT = "ps_jd_lat";
	private static final String PS_LOGIN_PHONENUMBER = "login_phoneNumber";
	private static final String PS_USERKEYID = "get_userKeyId";
	private static final String PS_PK = "get_pk";
	private static final String PS_BALANCE = "ps_balance";
	/**
	 * Neither the constructor nor save touches id, so an instance built by get always has id 0.
	 */
	public int id;
	public String phoneNumber;
	public String authSign;
	public String userKeyId;
	public String pk;

	/**
	 * Stored with putInt under PS_BALANCE and read back with a default of 0.
	 */
	public int balance;
	public int getBalance() {
		return balance;
	}

	public void setBalance(int balance) {
		this.balance = balance;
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

	

	

	/**
	 * authSign comes before phone number here, and get passes its values in this same order.
	 */
	public LoginAccountDB(String authsign, String phonenumber, String userKeyId,
			String pk, int balance) {
		this.phoneNumber = phonenumber;
		this.authSign = authsign;
		this.userKeyId = userKeyId;
		this.pk = pk;
		this.balance=balance;
	}


	/**
	 * commit() writes the chained puts together and blocks until they are stored, so a get right
	 * afterwards reads the new values.
	 */
	public static void save(Context context, LoginAccountDB loginAccount) {
		SharedPreferences sp = context.getSharedPreferences(SHARED_PREF_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(PS_LOGIN_AUTHSIGN, loginAccount.authSign)
				.putString(PS_LOGIN_PHONENUMBER, loginAccount.phoneNumber)
				.putString(PS_USERKEYID, loginAccount.userKeyId)
				.putString(PS_PK, loginAccount.pk)
				.putInt(PS_BALANCE, loginAccount.balance)
			.commit();
	}
	/**
	 * Removes every key in the file, including the PS_JD_* entries, so a later get returns empty
	 * strings and balance 0.
	 */
	public static void clear(Context context) {
		SharedPreferences sp = context.getSharedPreferences(SHARED_PREF_NAME,
				Context.MODE_PRIVATE);
		sp.edit()
			.clear()
			.commit();
	}

	/**
	 * Missing keys fall back to empty strings and 0. A never-saved or cleared account therefore
	 * yields an instance with empty fields, never null, and callers must check for empty values.
	 */
	public static LoginAccountDB get(Context context) {
		SharedPreferences sp = context.getSharedPreferences(SHARED_PREF_NAME,
				Context.MODE_PRIVATE);
		String authSign = sp.getString(PS_LOGIN_AUTHSIGN, "");
		String phoneNumber = sp.getString(PS_LOGIN_PHONENUMBER, "");
		String userKeyId = sp.getString(PS_USERKEYID, "");
		String pk = sp.getString(PS_PK, "");
		int balance=sp.getInt(PS_BALANCE, 0);
		HouseDetail detail = new HouseDetail();
		detail.lat = sp.getFloat(PS_JD_LAT, 0);
		detail.lon = sp.getFloat(PS_JD_LON, 0);
		detail.name = sp.getString(PS_JD_NAME, "无");
		detail.address = sp.getString(PS_JD_ADDRESS, "无");
		detail.tel = sp.getString(PS_JD_TEL, "无");
		detail.memo = sp.getString(PS_JD_MEMO, "酒店专用");
		return new LoginAccountDB(authSign,
				phoneNumber, userKeyId, pk, balance);
	}
}
