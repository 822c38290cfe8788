/*
 * Keeps a logged-in account's four strings in a private SharedPreferences file: save writes each
 * field under its own key, get rebuilds an account from those keys, and clear empties the file.
 */
package com.tormerix.androidclient.bean;

import android.content.Context;
import android.content.SharedPreferences;

import com.tormerix.androidclient.Constants;

public class LoginAccount implements Constants {
    
    public String authSign;

    public String phoneNumber;

    public String userKeyId;

    public String pk;
    
    /**
     * One file name for save, clear and get, so all three act on the same store.
     */
    private static final String SHARED_PREF_NAME = "login_account";

    public LoginAccount(String authSign, String phoneNumber, String userKeyId, String pk) {
        this.authSign = authSign;
        this.phoneNumber = phoneNumber;
        this.userKeyId = userKeyId;
        this.pk = pk;
        
    }

    /**
     * Writes the four keys in a single synchronous commit; get must read the same key literals.
     */
    public static void save(Context context, LoginAccount account) {
        SharedPreferences pref = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("get_login_authSign", account.authSign)
                .putString("login_phoneNumber", account.phoneNumber)
                .putString("get_userKeyId", account.userKeyId)
                .putString("get_pk", account.pk)
                .commit();
    }

    /**
     * Removes every key, so a later get yields an account of four empty strings.
     */
    public static void clear(Context context) {
        SharedPreferences pref = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        pref.edit().clear().commit();
    }

    /**
     * Never returns null: a key that was never saved comes back as an empty string.
     */
    public static LoginAccount get(Context context) {
        SharedPreferences pref = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        String authSign = pref.getString("get_login_authSign", "");
        String phoneNumber = pref.getString("login_phoneNumber", "");
        String userKeyId = pref.getString("get_userKeyId", "");
        String pk = pref.getString("get_pk", "");
        return new LoginAccount(authSign, phoneNumber, userKeyId, pk);
    }
    
}
