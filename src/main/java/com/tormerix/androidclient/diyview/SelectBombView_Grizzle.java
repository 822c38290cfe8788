/*
 * The same 0-to-20 bomb picker as SelectBombView, with the count held in the tag of tv_money and
 * the price computed as count times five. It differs only in its layout and colours: white when
 * the count is zero and yellow after an add. It is set up in onFinishInflate, so it works only
 * when inflated from XML.
 */
package com.tormerix.androidclient.diyview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormerix.androidclient.R;
import com.evtaza.tools.system.LogUtil;

public class SelectBombView_Grizzle extends LinearLayout{

	public SelectBombView_Grizzle(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public SelectBombView_Grizzle(Context context) {
		super(context);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		LayoutInflater.from(getContext()).inflate(R.layout.view_selectbombview_grizzle, this);
		init_widget();

		addListener();
	}

	private TextView tv_money,btn_add,btn_reduce;

	private void init_widget() {

			tv_money = (TextView) findViewById(R.id.tv_money);
			btn_add=(TextView) findViewById(R.id.btn_add);
			btn_reduce=(TextView) findViewById(R.id.btn_reduce);
			
			
			// The initial label says zero, yet every click reads the tag, so the inflated layout
			// must supply a numeric tag on tv_money.
			tv_money.setText("0颗炸弹（0）元");
			tv_money.setTextColor(Color.WHITE);

	}

	private void addListener() {
		
		btn_add.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
			
				// The add step is capped at 20; for example, a tag of 7 becomes 8 and the label
				// shows 8 bombs for 40.
				int num =Integer.valueOf(tv_money.getTag().toString());
				// 最多 20 颗
				if(num==20){
					
				}else{
					num++;
				
				}
				tv_money.setTag(num);
				tv_money.setText(new StringBuilder().append(num).append("颗炸弹（").append(Integer.toString(num*5)).append("）元").toString());
				tv_money.setTextColor(getResources().getColor(R.color.yellow));
				
				LogUtil.e(tv_money.getTag().toString()+"颗炸弹");
			}
		});
		
		btn_reduce.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				int num =Integer.valueOf(tv_money.getTag().toString());
				if(num==0){
					
				}else{
					num--;
				
				}
				
				// White is restored only when the count drops to zero; a decrement from 5 to 4
				// keeps the yellow set by the add button.
				if(num==0){
					tv_money.setTextColor(Color.WHITE);
				}
				tv_money.setTag(num);
				tv_money.setText(new StringBuilder().append(num).append("颗炸弹（").append(Integer.toString(num*5)).append("）元").toString());
				LogUtil.e(tv_money.getTag().toString()+"颗炸弹");
			}
		});
		
	}


}
