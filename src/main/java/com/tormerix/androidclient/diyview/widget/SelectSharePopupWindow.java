/*
 * Shows a full-width share popup from share_popupwindow with wx, pyq, weibo and cancel buttons.
 * The constructor asks the given IWXAPI which API level the installed WeChat supports and hides wx
 * and pyq below TIMELINE_SUPPORTED_VERSION. It wires the three share buttons to the caller's
 * listener and dismisses on cancel or on a touch released above pop_layout.
 */
package com.tormerix.androidclient.diyview.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tormerix.androidclient.R;

public class SelectSharePopupWindow extends PopupWindow {

	/**
	 * This is the threshold compared with api.getWXAppSupportAPI(); a reported value equal to it
	 * or higher keeps wx and pyq visible.
	 */
	private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;

	private IWXAPI api;

	private View mMenuView;
	private Button btn_share_wx;
	private Button btn_share_pyq;
	private Button btn_share_weibo;
	private Button btn_cancel;
	
	public SelectSharePopupWindow(Activity context,
			OnClickListener itemsOnClick,IWXAPI api) {
		super(context);
		this.api = api;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.share_popupwindow, null);
		
		btn_share_wx = (Button)mMenuView.findViewById(R.id.pop_btn_share_wx);
		btn_share_pyq = (Button)mMenuView.findViewById(R.id.pop_btn_share_pyq);
		btn_share_weibo = (Button)mMenuView.findViewById(R.id.pop_btn_share_weibo);
		btn_cancel = (Button)mMenuView.findViewById(R.id.pop_btn_cancel);
		
		// Cancel only closes the popup and never reaches itemsOnClick, which is attached to the
		// three share buttons alone.
		btn_cancel.setOnClickListener(new OnClickListener() {  
            public void onClick(View v) {
            	dismiss();  
            }  
        });  
		
		// api must not be null because it is queried here, inside the constructor. wx and pyq are
		// shown or hidden together, while weibo and cancel are never touched by this check.
		if (api.getWXAppSupportAPI() >= TIMELINE_SUPPORTED_VERSION) {
			btn_share_wx.setVisibility(View.VISIBLE);
			btn_share_pyq.setVisibility(View.VISIBLE);
		}else{
			btn_share_wx.setVisibility(View.GONE);
			btn_share_pyq.setVisibility(View.GONE);
		}
		
		// 监听
		btn_share_pyq.setOnClickListener(itemsOnClick);
		btn_share_wx.setOnClickListener(itemsOnClick);
		btn_share_weibo.setOnClickListener(itemsOnClick);
		
        //设置弹出窗体的View  
        this.setContentView(mMenuView);  
        //设置弹出窗体的宽  
        this.setWidth(LayoutParams.MATCH_PARENT);  
        //设置弹出窗体的高  
        this.setHeight(LayoutParams.WRAP_CONTENT);  
        //设置弹出窗体可点击  
        this.setFocusable(true);  
        //设置弹出窗体动画效果  
        this.setAnimationStyle(R.style.AnimBottom);  
        //实例化一个ColorDrawable颜色为半透明  
        ColorDrawable dw = new ColorDrawable(0xb0000000);  
        //设置弹出窗体的背景  
        this.setBackgroundDrawable(dw);  
		//mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框  
        mMenuView.setOnTouchListener(new OnTouchListener() {  
			// Uses the same outside-tap rule as the cancel-reason popup: a release with y above
			// pop_layout's top dismisses, and every touch is consumed.
			public boolean onTouch(View v, MotionEvent event) {
				int height = mMenuView.findViewById(R.id.pop_layout).getTop();  
                int y=(int) event.getY();  
                if(event.getAction()==MotionEvent.ACTION_UP){  
                    if(y<height){  
                    	dismiss();             
                    }                 
                }                 
                return true;  
			}  
        });  
	}
}
