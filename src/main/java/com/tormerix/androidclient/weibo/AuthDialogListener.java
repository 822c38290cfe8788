/*
 * Finishes a Weibo OAuth login and links the Weibo account to the app's logged-in user. onComplete
 * stores and persists the token. If the token is valid, it chains three requests: the Weibo UID,
 * that user's profile, and a POST of the profile's id and screen name to the app server. The
 * server reply is translated under key 1013 and passed to onRequest, which shows it as a toast.
 * Errors and cancellation instead set the "get_weibo_bind" flag in the shared store.
 */
package com.tormerix.androidclient.weibo;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.api.AccountAPI;
import com.weibo.sdk.android.api.UsersAPI;
import com.tormerix.androidclient.Constants;
import com.tormerix.androidclient.LoginAccountDB;
import com.tormerix.androidclient.ZhaocheApplication;
import com.tormerix.androidclient.response.DefaultResponse;
import com.tormerix.androidclient.weibo.bean.UIDWeiBo;
import com.tormerix.androidclient.weibo.bean.UserWeiBo;
import com.evtaza.net.INetCallback;
import com.evtaza.tools.database.ShareDB;
import com.evtaza.tools.system.LogUtil;

import java.io.IOException;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class AuthDialogListener implements WeiboAuthListener, Constants,INetCallback{
	protected ShareDB mySPDB=ZhaocheApplication.getShareDB();
	private Context mContext;
	public AuthDialogListener(Context context){
		mContext=context;
	}
	
	@Override
	public void onComplete(Bundle values) {

		String token = values.getString("access_token");
		String expires_in = values.getString("expires_in");
		// The token is kept in a static application field because the API objects built in
		// bindingWeiBoByID read it from there.
		ZhaocheApplication.accessToken = new Oauth2AccessToken(token, expires_in);
		AccessTokenKeeper.keepAccessToken(ZhaocheApplication.getInstance(), ZhaocheApplication.accessToken);
		// An expired or empty token is still saved, but no binding is attempted.
		if (ZhaocheApplication.accessToken.isSessionValid()) {
			bindingWeiBoByID();
		}
	}

	@Override
	public void onError(WeiboDialogError e) {
		mySPDB.save("get_weibo_bind", true);
	}

	@Override
	public void onCancel() {
		mySPDB.save("get_weibo_bind", false);
	}

	@Override
	public void onWeiboException(WeiboException e) {
		mySPDB.save("get_weibo_bind", true);
	}
	
	// Fetches the Weibo UID, then the user profile, and binds it to the logged-in account
	private void bindingWeiBoByID(){
		AccountAPI accountApi=new AccountAPI(ZhaocheApplication.accessToken);
		// Only onComplete is overridden, so a failed UID request falls through to the no-op base
		// and nothing is reported.
		accountApi.getUid(new MyRequestListener(){

			@Override
			public void onComplete(String json) {
				gson=ZhaocheApplication.getGson();
				weiboUID=gson.fromJson(json, UIDWeiBo.class);
				gson=ZhaocheApplication.getGson();
				UsersAPI uapi=new UsersAPI(ZhaocheApplication.accessToken);
				// The string UID must parse as a long; a null or non-numeric value throws
				// NumberFormatException here.
				uapi.show(Long.valueOf(weiboUID.uid), new MyRequestListener(){

					@Override
					public void onComplete(String json) {
						// Reads the gson field assigned in the outer callback; a null parse result
						// skips the binding entirely.
						UserWeiBo myInfo=gson.fromJson(json, UserWeiBo.class);
						
						if(myInfo!=null){
							// Credentials of the current app login authenticate the binding
							// request alongside the Weibo id and nickname.
							mLoginAccount=LoginAccountDB.get(mContext);
							final String myWeiBoScreenName=myInfo.screen_name;
							final String myWeiBoID=myInfo.id;
							AjaxParams params=new AjaxParams();
				    		
				    		params.put("userKeyId", mLoginAccount.userKeyId);
				    		params.put("authSign", mLoginAccount.authSign);
				    		params.put("partnerId", "0");
				    		params.put("partnerUserId", myWeiBoID);
				    		params.put("nickname", myWeiBoScreenName);
				    		
					    	FinalHttp finalHttp = new FinalHttp();

							finalHttp.post("https://mobile.example/a/partner/sns/binding.do", params, new AjaxCallBack<String>() {
								
								@Override
								public void onLoading(long count, long current) {
									super.onLoading(count, current);

								}
								
								// Only success is handled; no failure callback is overridden, so a
								// failed POST produces no toast from this class.
								@Override
								public void onSuccess(String result) {
									super.onSuccess(result);
									onRequest(1013, ZhaocheApplication.getDataTranslator().dataTranslator(1013, result));
								}
								
							});
						}
					}

					@Override
					public void onError(WeiboException e) {
						super.onError(e);
						LogUtil.e(e.getMessage());
					}

					@Override
					public void onIOException(IOException e) {
						super.onIOException(e);
						LogUtil.e(e.getMessage());
					}
				});
			}

		});
	}

	@Override
	public void onRequest(int key, Object value) {
		// Key 1013 is the binding reply; any other key, a null value or a non-DefaultResponse
		// value shows nothing.
		switch (key) {
		case 1013:
			if(value!=null&&value instanceof DefaultResponse){
				DefaultResponse rsp = (DefaultResponse) value;
				if(rsp!=null&&!TextUtils.isEmpty(rsp.message)){
					// Runs on the main thread (FinalHttp's callback). The server message is shown
					// when present, otherwise a fixed network-error text.
					Toast.makeText(mContext, rsp.message, Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
				}
			}
			break;

		default:
			break;
		}
	}
	
	protected LoginAccountDB mLoginAccount;
	private Gson	gson;
	private UIDWeiBo weiboUID;
}
