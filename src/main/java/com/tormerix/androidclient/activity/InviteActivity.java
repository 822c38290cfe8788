/*
 * Lets the user invite people by phone number as either passengers or drivers, and shows an
 * invitation web page for the logged-in account. ini sets up the type switch and loads the page.
 * The contact picker started from onClick returns numbers through onActivityResult into the text
 * field, and submit posts that field with the chosen type; the reply comes back to onRequest as id
 * 1024.
 */
package com.tormerix.androidclient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.tormerix.android.mis.ShowData;
import com.tormerix.androidclient.DataTranslator;
import com.tormerix.androidclient.LoginAccountDB;
import com.tormerix.androidclient.MyAsynHttpCallBack;
import com.tormerix.androidclient.R;
import com.evtaza.tools.system.ActivityUtils;

import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

public class InviteActivity extends BaseActivity 
{
	@ViewInject(click = "onClick", id = R.id.btn_left)
	Button btn_left;
	@ViewInject(click = "onClick", id = R.id.btn_right)
	Button btn_right;
	@ViewInject(id = R.id.tv_title)
	TextView tv_title;

	@ViewInject(id = R.id.radio_passenger)
	RadioButton radio_passenger;
	@ViewInject(id = R.id.radio_dirver)
	RadioButton radio_dirver;
	@ViewInject(id =R.id.et_invite_users)
	EditText et_invite_users;
	@ViewInject(click = "onClick", id = R.id.btn_submit)
	Button btn_submit;
	@ViewInject(id = R.id.webview_invite)
	WebView webview_invite;
	@ViewInject(click = "onClick", id = R.id.selcet_contact)
	Button selcet_contact;
	
	private LoginAccountDB mLoginAccount;
	
	/**
	 * Invitee type codes sent as inviteeType; PASSENGER is the default until the driver radio is
	 * checked.
	 */
	private static final int DRIVER=1;
	private static final int PASSENGER=2;
	private int  invitePerson=PASSENGER;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invite_custom);
		ini();
	}

	@Override
	public void onRequest(int requestId, Object result) {
		switch (requestId) {
		// The reply is only passed to defaultResponseHandle; its return value is ignored and the
		// screen stays open for more invitations.
		case 1024:
			DataTranslator.defaultResponseHandle(this, result,true);
			break;
		default:
			break;
		}
	}

	@Override
	void ini()
	{
		showBackOutBtn(btn_left);
		tv_title.setText("邀请");
		btn_right.setVisibility(View.INVISIBLE);
	    // Only the driver radio has a listener: checked means DRIVER and unchecked means
	    // PASSENGER, so checking the passenger radio, if it unchecks this one, yields PASSENGER.
	    radio_dirver.setOnCheckedChangeListener(new  CompoundButton.OnCheckedChangeListener()
        {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                if(isChecked)
                {
                    invitePerson=DRIVER;
                }
                else
                {
                    invitePerson=PASSENGER;
                }
                
            }
        });
	    /*
	     * 以下处理webview显示过程
	     */
		webview_invite.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// The page stays hidden until it reports full progress, so a half-loaded page is
				// never shown; if making it visible throws, the screen closes.
				if (newProgress == 100) {
					try{
					webview_invite.setVisibility(View.VISIBLE);
					}catch(Exception e)
					{
						finish();
					}
				}
			}
		});
		mLoginAccount = LoginAccountDB.get(this);
		// JavaScript is enabled for the invitation page, which is requested with the user's
		// userKeyId as a query parameter.
		webview_invite.getSettings().setJavaScriptEnabled(true);
		webview_invite.loadUrl("http://app.example/p/app/wap/invitation/InvitedAndriod.do"+"?userKeyId="+mLoginAccount.userKeyId);
		
	
		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Switches on the result code, not the request code. 11 is the code expected back from the
		// contact picker, whose "contactIds" extra holds the chosen ShowData entries.
		switch (resultCode) {
		case 11:
			List<ShowData> list_ShowData = (List<ShowData>) intent.getExtras().getSerializable("contactIds");
			StringBuffer sb=new StringBuffer();
			// Puts commas only between entries, so three contacts give "a,b,c" and an empty list
			// leaves the field empty.
			for(int i=0;i<list_ShowData.size();i++)
			{
	            sb.append(list_ShowData.get(i).getPhoneNumber());
	            if(i<list_ShowData.size()-1)
	            sb.append(",");
			}
			et_invite_users.setText(sb.toString());
			break;
		default:
			break;
		}
	}
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.btn_left:
			finish();
			break;
		case R.id.btn_submit:
		    // An empty or whitespace-only field only shows a prompt. Otherwise the trimmed text,
		    // possibly several comma-joined numbers, is posted as phoneNumber.
		    if(TextUtils.isEmpty(et_invite_users.getText().toString().trim()))
		    {
		       ActivityUtils.show(this, "请输入被邀请人的电话号码");
		    } 
		    else
		    {
		    	mLoginAccount = LoginAccountDB.get(this);
		    	AjaxParams params = new AjaxParams();
		    	params.put("userKeyId", mLoginAccount.userKeyId);
		    	params.put("inviteeType", invitePerson+"");
		    	params.put("phoneNumber", et_invite_users.getText().toString().trim());
		    	FinalHttp fh = new FinalHttp();
		    	fh.post("http://app.example/a/invitation/save.do",params,
		    			new MyAsynHttpCallBack(this,
		    					1024,this,true,true)
		    			.progress(true,5)
		    			);
		    }
		   break;
		case R.id.selcet_contact:
			Intent i=new Intent();
			// Opens the contact list in edit mode with request code 11; its result is handled in
			// onActivityResult.
			i.putExtra("isEditMode", true);
			i.setClass(InviteActivity.this, MyContactActivity.class);
			startActivityForResult(i,11);
			break;
		}
	}
}
