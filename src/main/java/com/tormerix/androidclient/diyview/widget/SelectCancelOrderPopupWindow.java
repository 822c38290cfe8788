/*
 * Shows a full-width popup listing reasons for cancelling an order, inflated from
 * activity_cancel_cause_select. The constructor finds the eight buttons, lets viewLogic choose
 * which four reason buttons are visible for menuType, sends clicks to the caller's listener, and
 * closes the popup when a touch is released above pop_layout. showAsDropDown takes a new menuType
 * and applies the same visibility rules again.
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

import com.tormerix.androidclient.R;

public class SelectCancelOrderPopupWindow extends PopupWindow {
	
	/**
	 * Chooses the reason buttons viewLogic shows: 1 has its own set, and every other value gets
	 * the same set as 2.
	 */
	private int menuType;

	private View mMenuView;
	private Button btn_contactDrivermiss;
	private Button btn_consult;
	private Button btn_miss;
	private Button btn_driverMiss;
	private Button btn_have_car;
	private Button btn_muff_order;
	private Button btn_nill_use_car;
	private Button btn_backtrack;

	public int getMenuType() {
		return menuType;
	}

	public void setMenuType(int menuType) {
		this.menuType = menuType;
	}
	

	public SelectCancelOrderPopupWindow(Activity context,
			OnClickListener itemsOnClick, int menuType) {
		super(context);
		this.menuType = menuType;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.activity_cancel_cause_select,
				null);

		btn_contactDrivermiss = (Button) mMenuView
				.findViewById(R.id.btn_contactDrivermiss);
		btn_consult = (Button) mMenuView.findViewById(R.id.btn_consult);
		btn_miss = (Button) mMenuView.findViewById(R.id.btn_miss);
		btn_driverMiss = (Button) mMenuView.findViewById(R.id.btn_driverMiss);
		btn_have_car = (Button) mMenuView.findViewById(R.id.btn_have_car);
		btn_muff_order = (Button) mMenuView.findViewById(R.id.btn_muff_order);
		btn_nill_use_car = (Button) mMenuView
				.findViewById(R.id.btn_nill_use_car);
		btn_backtrack = (Button) mMenuView.findViewById(R.id.btn_backtrack);
		// Must run after the buttons are found and menuType is stored, because viewLogic reads
		// both.
		viewLogic();
		btn_nill_use_car.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		// 监听
		btn_contactDrivermiss.setOnClickListener(itemsOnClick);
		btn_consult.setOnClickListener(itemsOnClick);
		btn_miss.setOnClickListener(itemsOnClick);
		btn_driverMiss.setOnClickListener(itemsOnClick);
		btn_have_car.setOnClickListener(itemsOnClick);
		btn_muff_order.setOnClickListener(itemsOnClick);
		btn_nill_use_car.setOnClickListener(itemsOnClick);
		btn_backtrack.setOnClickListener(itemsOnClick);

		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimBottom);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new OnTouchListener() {

			// pop_layout's getTop is its offset inside mMenuView, and getY is also relative to
			// mMenuView. With a top of 400, a release at y 250 closes the popup and one at y 500
			// does not. Returning true consumes every touch on the root view.
			public boolean onTouch(View v, MotionEvent event) {

				int height = mMenuView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				return true;
			}
		});

	}

	// 按订单类型显示对应的取消原因
	private void viewLogic() {
		// Only the four reason buttons change, and the other four keep their layout visibility.
		// With menuType 1, driverMiss, contactDrivermiss and consult are shown and miss is hidden;
		// with 2, 0 or any other value, miss is the only one of the four shown.
		switch (menuType) {
		case 1:
			btn_driverMiss.setVisibility(View.VISIBLE);
			btn_contactDrivermiss.setVisibility(View.VISIBLE);
			btn_consult.setVisibility(View.VISIBLE);
			btn_miss.setVisibility(View.GONE);
			break;
		case 2:
			btn_miss.setVisibility(View.VISIBLE);
			btn_contactDrivermiss.setVisibility(View.GONE);
			btn_consult.setVisibility(View.GONE);
			btn_driverMiss.setVisibility(View.GONE);
			break;
		default:
			btn_miss.setVisibility(View.VISIBLE);
			btn_contactDrivermiss.setVisibility(View.GONE);
			btn_consult.setVisibility(View.GONE);
			btn_driverMiss.setVisibility(View.GONE);
			break;
		}
	}

	// 显示的方法
	public void showAsDropDown(View anchor, int menuType) {
		// The window is shown first, and visibility is then updated on content that is already on
		// screen.
		super.showAsDropDown(anchor);
		this.menuType = menuType;
		viewLogic();
	}

}
