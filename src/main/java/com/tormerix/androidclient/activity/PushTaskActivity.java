/*
 * Collects and submits a ride order: pickup and drop-off addresses with coordinates, passenger
 * name and phone, a use time, and a tip. On start it reads the application's pickup point and
 * location state, fills in a default time 15 minutes ahead, and requests the user's order list to
 * count orders still waiting for a response. Focus and click handlers open address search, map
 * picking, passenger editing and date/time dialogs, and onActivityResult writes their answers back
 * into the fields and coordinate members. Submitting runs a fixed chain of checks, may ask for
 * confirmation, then sendTask builds the request. onRequest handles both replies: request 1010
 * sets the pending-order count, and request 10013 either moves on to the waiting screen or reports
 * the failure.
 */
package com.tormerix.androidclient.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.LocationListener;
import com.umeng.analytics.MobclickAgent;
import com.tormerix.androidclient.R;
import com.tormerix.androidclient.ZhaocheApplication;
import com.tormerix.androidclient.bean.LoginAccount;
import com.tormerix.androidclient.beans.CityDataItem;
import com.tormerix.androidclient.net.TaskInfo;
import com.tormerix.androidclient.response.ManageOrderList;
import com.tormerix.androidclient.response.PushTaskOrder;
import com.tormerix.androidclient.util.AppUtil;
import com.evtaza.tools.system.LogUtil;
import com.tormerix.androidclient.util.Util;
import com.evtaza.tools.system.ActivityUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class PushTaskActivity extends BaseActivity {

	/**
	 * Built in setListener and handed to the date and time dialogs, so setListener must run before
	 * either dialog is opened.
	 */
	private android.app.DatePickerDialog.OnDateSetListener dateListener;
	private android.app.TimePickerDialog.OnTimeSetListener timeListener;
	private ZhaocheApplication app;

	private TextView tv_selectUseCarDate, tv_selectUseCarTime;
	private ImageView iv_selectUseCarTime, iv_selectUseCarDate;
	private ImageView iv_upCarLocation;
	private TextView tv_myloctionitem;
	private TextView tv_selectmapitem;
	private TextView tv_name;
	private TextView tv_phoneNumber;
	private EditText et_upCarLocation;
	/**
	 * Last address text returned by the map picker or the address search, kept only until it is
	 * copied into the matching field.
	 */
	private String selectOnAddress, selectOffAddress;
	private TextView tv_money;
	private Date nowDate;
	private ImageView iv_downCarLocation;
	private TextView tv_cartype;
	/**
	 * Coordinate pairs in degrees; a value of 0 means "not known yet", and sendTask then replaces
	 * it with the application's latest location fix.
	 */
	private double getOnLatitude;
	private double getOnLongitude;
	private String getOnAddress;
	private double getOffLatitude;
	private double getOffLongitude;
	private String getOffAddress;
	private String passengerName;
	private String passengerPhone;
	private String exUserName;
	/**
	 * Whole number read from the tag of tv_money; the value sent to the server and to the waiting
	 * screen is tip * 5 * 100.
	 */
	private Integer tip;
	/**
	 * Use time as "yyyy-MM-dd HH:mm:00", built in sendTask and passed on unchanged to analytics
	 * and the waiting screen.
	 */
	private String publishTime;
	/**
	 * Default date and time text from upDateAndTime, always 15 minutes after the moment it last
	 * ran; validation failures put these back into the views.
	 */
	private String strDate;
	private String strTime;
	/**
	 * dateTimeFormat parses the combined date and time on submit; timeFormat and dateFormat
	 * produce the two display strings shown in the views.
	 */
	private DateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	private DateFormat timeFormat = new SimpleDateFormat("HH:mm");
	private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	private TextView tv_title, tv_right_btm;
	private Button btn_pushtask;
	/**
	 * Recomputed from the current time on every validation call, so each bound is measured from
	 * the moment of the check.
	 */
	private Calendar reservation30minutes;
	private Calendar maxDay;
	private Calendar least10minutes;
	private EditText et_downCarLocation;
	private final CharSequence[] selectLocationItems = {"我当前位置", "地图上选点" };
	private LocationClient mLocClient;
	/**
	 * Number of orders still waiting for a response, set when reply 1010 arrives; it stays 0 until
	 * then, so a submit made before that reply skips the limit and the confirmation.
	 */
	private int orderNoResponseSize;
	private Calendar selectDateCalendar;
	private Calendar selectTimeCalendar;
	private View mDialogview;
	private AlertDialog mAlertDialog;
	private Intent intent;
	private int selectType;
	/**
	 * Shared by the date and time listeners: onDateSet replaces it with the picked day, and
	 * onTimeSet writes hour and minute into that same instance, so the chosen time applies to the
	 * last picked date.
	 */
	private Calendar calendar;

	/**
	 * useCarType is decided in verificationTime: USE_CAR_NOW below 30 minutes ahead,
	 * USE_CAR_RESERVATION from 30 minutes on; it is sent as parameter "an".
	 */
	private final int USE_CAR_RESERVATION = 1;
	private final int USE_CAR_NOW = 0;
	private int useCarType = USE_CAR_NOW;
	LocationListener mLocationListener = null;// 我定位位置

	private BDLocation bdLocation = ZhaocheApplication.getMyBDLocation();

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_pushtask);
	}

	@Override
	protected void findViewById() {

		tv_selectUseCarDate = (TextView) findViewById(R.id.tv_selectUseCarDate);
		tv_selectUseCarTime = (TextView) findViewById(R.id.tv_selectUseCarTime);

		iv_selectUseCarTime = (ImageView) findViewById(R.id.iv_selectUseCarTime);
		iv_selectUseCarDate = (ImageView) findViewById(R.id.iv_selectUseCarDate);

		et_upCarLocation = (EditText) findViewById(R.id.et_upCarLocation);

		et_downCarLocation = (EditText) findViewById(R.id.et_downCarLocation);

		iv_upCarLocation = (ImageView) findViewById(R.id.iv_upCarLocation);
		iv_downCarLocation = (ImageView) findViewById(R.id.iv_downCarLocation);

		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_phoneNumber = (TextView) findViewById(R.id.tv_phoneNumber);
		tv_cartype = (TextView) findViewById(R.id.tv_cartype);
		btn_pushtask = (Button) findViewById(R.id.btn_pushtask);

		tv_money = (TextView) findViewById(R.id.tv_money);

		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_right_btm = (TextView) findViewById(R.id.tv_right_btm);

		tv_title.setText("提交订单");
		tv_right_btm.setText("提交");

	}

	@Override
	protected void setListener() {

		// Focusing either address field opens the search screen with request code 100008; the
		// "flag" extra (100006 pickup, 100007 drop-off) comes back in the result and picks the
		// field to fill.
		et_downCarLocation.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					intent = new Intent(PushTaskActivity.this, UpAndDownCarAddressActivity.class);
					intent.putExtra("flag", 100007);// 设置跳回标识部分
					intent.putExtra("edContent", et_downCarLocation.getText().toString().trim());
					startActivityForResult(intent, 100008);
				}

			}
		});

		et_upCarLocation.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					intent = new Intent(PushTaskActivity.this, UpAndDownCarAddressActivity.class);
					intent.putExtra("flag", 100006);// 设置跳回标识部分
					intent.putExtra("edContent", et_upCarLocation.getText().toString().trim());
					startActivityForResult(intent, 100008);
				}

			}
		});

		// The picked day keeps the current hour and minute, because the Calendar starts from now
		// and only year, month and day are replaced; nowDate is set to the moment of picking.
		dateListener = new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
				DateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd");
				calendar = null;
				calendar = Calendar.getInstance();
				nowDate = calendar.getTime();

				calendar.set(Calendar.YEAR, year);
				calendar.set(Calendar.MONTH, month);
				calendar.set(Calendar.DATE, dayOfMonth);
				Date selectDate = calendar.getTime();

				// The date text is updated only when verificationDate accepts it; on rejection
				// that method has already reset both views and shown a message.
				boolean flag = verificationDate(selectDate);
				if (flag) {
					tv_selectUseCarDate.setText(dateformat.format(selectDate));
				}

			}
		};

		timeListener = new TimePickerDialog.OnTimeSetListener() {

			@Override
			public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
				// Writes into the Calendar left by onDateSet, or by processLogic if no date was
				// picked; the result is checked against the 10-minute and two-day bounds before it
				// is shown.
				calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
				calendar.set(Calendar.MINUTE, minute);

				Date selectTime = calendar.getTime();
				if (nowDate == null) {
					nowDate = new Date();
				}
				// 验证时间是否合理
				boolean flag = verificationTime(selectTime);
				if (flag) {
					tv_selectUseCarTime.setText(timeFormat.format(calendar.getTime()));
				}

			}
		};

	}

	@Override
	protected void processLogic() {
		// A drop-off address passed in by the caller under "upanddownaddress" pre-fills the
		// drop-off field.
		if ((et_downCarLocation != null) && (getIntent().getStringExtra("upanddownaddress") != null)) {
			et_downCarLocation.setText(getIntent().getStringExtra("upanddownaddress"));
		}
		app = ZhaocheApplication.getInstance();
		// 手机号
		tv_phoneNumber.setText((LoginAccount.get(this).phoneNumber).toString());

		// 地图定位上车地点
		if (app.userLocation.upCarGeoPoint == null) {
			// Without a pickup point from the map, the screen returns result 1014 and closes
			// instead of building the form.
			setResult(1014);

			Util.showToast(this, "重新定位中...", Toast.LENGTH_LONG);
			finish();
		} else {
			ZhaocheApplication.replaceCityStr();
			// 上车地点
			getOnAddress = et_upCarLocation.getText().toString().trim();

			// 下车地点
			getOffAddress = et_downCarLocation.getText().toString().trim();

			// 上车经纬度
			getOnLongitude = app.userLocation.upCarGeoPoint.getLongitudeE6() / 1E6;
			// The map point stores micro-degrees, so dividing by 1E6 gives degrees, e.g. 116397000
			// becomes 116.397.
			getOnLatitude = app.userLocation.upCarGeoPoint.getLatitudeE6() / 1E6;

			// When the caller sets "extra_menu_id_sendcar", the name and phone come from the
			// intent and replace the account phone set above; otherwise the stored nickname is
			// shown.
			boolean isSendCar = getIntent().getBooleanExtra("extra_menu_id_sendcar", false);
			if (isSendCar) {
				String userName = getIntent().getStringExtra("userName");
				String userPhoneNumber = getIntent().getStringExtra("userPhoneNumber");
				tv_name.setText(userName);
				tv_phoneNumber.setText(userPhoneNumber);
			} else {
				// 姓名
				tv_name.setText(
						ZhaocheApplication.getInstance().preferences.getString("get_user_nickname", ""));
			}

			// With isShake set, a fresh location request is started and the pickup field is
			// registered on the application as the target for location results; pickup coordinates
			// come from the application's cached location. Any exception here, including a null
			// cached location, shows the network message and closes the screen.
			if (app.isShake) {
				// 获取我当前位置
				try {
					BDLocation bdLocation = ZhaocheApplication.getMyBDLocation();
					// 实例化一个LocationClientOption对象
					mLocClient = ZhaocheApplication.getInstance().mLocationClient;
					setLocationOption();
					// 调用LocationClient的start()方法，便可发起定位请求
					mLocClient.start();
					mLocClient.requestLocation();

					ZhaocheApplication.getInstance().mEDTv = et_upCarLocation;
					getOnLongitude = bdLocation.getLongitude();
					getOnLatitude = bdLocation.getLatitude();
				} catch (Exception e) {
					ActivityUtils.show(this, getString(R.string.network_exotic_text));
					finish();
				}

			} else {
				// Otherwise the pickup field shows the application's stored location text, when
				// there is one.
				if (null != application.userLocation.mimportStrLocation) {
					et_upCarLocation.setText(application.userLocation.mimportStrLocation);
				}
			}

			// 异地约车：以所选城市的中心为上车点
			CityDataItem cityData = (CityDataItem) getIntent().getSerializableExtra("cityData");
			// A city passed in as "cityData" overrides every earlier pickup value: its center
			// coordinates are parsed from strings and its name becomes the pickup text.
			if (cityData != null) {
				getOnLongitude = Double.parseDouble(cityData.getCenterLongitude());
				getOnLatitude = Double.parseDouble(cityData.getCenterLatitude());
				et_upCarLocation.setText(cityData.getCityName());
			}

			// 上车时间
			calendar = Calendar.getInstance();
			// upDateAndTime must run before the two setText calls, since it fills strDate and
			// strTime.
			upDateAndTime();
			tv_selectUseCarDate.setText(strDate);
			tv_selectUseCarTime.setText(strTime);

			// 获取订单列表，统计未接订单数
			LoginAccount mLoginAccount = LoginAccount.get(this);
			Map<String, Object> params = new HashMap<String, Object>();
			// The account key and sign authorize the order-list request; its reply comes back to
			// onRequest as request 1010, and 1000 is the id that onRequest later passes to
			// dismissDialog.
			params.put("userKeyId", mLoginAccount.userKeyId);
			params.put("authSign", mLoginAccount.authSign);
			Log.i("carapp", params.keySet().toString());
			AppUtil.sendRequest(this, "https://api.carapp.example/a/order/manage.do", 1010, this, 1000, params);
		}

	}

	/**
	 * Applied to the shared application location client before every start() call in this class,
	 * so each request uses these options.
	 */
	private void setLocationOption() {
		// 配置LocationClientOption
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开卫星定位
		option.setCoorType("bd09ll");// 坐标系
		option.setAddrType("all");// 返回的定位结果包含地址信息
		option.setScanSpan(Integer.parseInt("10000"));// 设置发起定位请求的间隔时间为10秒
		option.disableCache(true);// 禁止启用缓存定位
		option.setPoiNumber(5);// 最多的poi返回个数
		option.setPoiDistance(1000);// 当poi查询距离超过这个值时，将会重新搜索
		option.setPoiExtraInfo(true);
		mLocClient.setLocOption(option);
	}

	@Override
	protected void onClickEvent(View paramView) {
		Intent i = new Intent();
		switch (paramView.getId()) {
			case R.id.tv_back_btn:// 返回
				finish();
				break;
			// Both pickup entry points open a two-item chooser: item 0 starts a location request
			// aimed at the pickup field, item 1 opens the map picker with flag 100003 and request
			// code 100002.
			case R.id.ll_upCarLocation:// 上车
			case R.id.iv_upCarLocation:// 上车定位
				MobclickAgent.onEvent(PushTaskActivity.this, "upCarLocation_btn");

				new AlertDialog.Builder(PushTaskActivity.this).setTitle("选择上车地点").setCancelable(true)
						.setItems(selectLocationItems, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								switch (which) {
									case 0:
										// 实例化一个LocationClientOption对象
										mLocClient = ZhaocheApplication.getInstance().mLocationClient;
										setLocationOption();
										ZhaocheApplication.getInstance().mEDTv = et_upCarLocation;
										// 调用LocationClient的start()方法，便可发起定位请求
										mLocClient.start();
										mLocClient.requestLocation();

										// 经纬度在提交时取最新的定位结果
										getOnLongitude = 0;
										getOnLatitude = 0;
										break;
									case 1:
										intent = new Intent(PushTaskActivity.this, LongClickSelectActivity.class);
										intent.putExtra("flag", 100003);// 设置跳回标识部分
										startActivityForResult(intent, 100002);
										LogUtil.e("打开地图选取上车地址");
										break;
									default:
										break;
								}
							}
						}).create().show();
				break;
			// Drop-off works like pickup, with flag 100004 for the map picker and the drop-off
			// field as the location target.
			case R.id.ll_downCarLocation:// 下车地点
			case R.id.iv_downCarLocation:// 下车定位
				MobclickAgent.onEvent(PushTaskActivity.this, "downCarLocation_btn");
				new AlertDialog.Builder(PushTaskActivity.this).setTitle("选择下车地点").setCancelable(true)
						.setItems(selectLocationItems, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								switch (which) {
									case 0:
										// 实例化一个LocationClientOption对象
										mLocClient = ZhaocheApplication.getInstance().mLocationClient;
										setLocationOption();
										// 调用LocationClient的start()方法，便可发起定位请求
										mLocClient.start();
										mLocClient.requestLocation();
										ZhaocheApplication.getInstance().mEDTv = et_downCarLocation;
										// 经纬度在提交时取最新的定位结果
										getOffLongitude = 0;
										getOffLatitude = 0;
										break;
									case 1:
										intent = new Intent(PushTaskActivity.this, LongClickSelectActivity.class);
										intent.putExtra("flag", 100004);// 设置跳回标识部分
										startActivityForResult(intent, 100002);
										LogUtil.e("打开地图选取下车地址");
										break;
									default:
										break;
								}
							}
						}).create().show();
				break;
			case R.id.tv_selectUseCarDate:// 上车日期
			case R.id.iv_selectUseCarDate:
				// Each dialog receives a new Calendar holding the current time, plus the listener
				// created in setListener.
				selectDateCalendar = Calendar.getInstance();
				Dialog selectDateDialog = mDialogHandler.selectDateDialog(selectDateCalendar, dateListener);
				selectDateDialog.show();
				break;
			case R.id.tv_selectUseCarTime:// 上车时间
			case R.id.iv_selectUseCarTime:
				selectTimeCalendar = Calendar.getInstance();
				Dialog selectTimeDialog = mDialogHandler.selectTimeDialog(selectTimeCalendar, timeListener);
				selectTimeDialog.show();
				break;
			// exUserName falls back to the shown name; the editor returns with request code
			// 100005.
			case R.id.ll_selectPassengerinfo:// 乘客信息
				intent = new Intent(this, PushtaskPassengerInfo.class);
				if (exUserName == null || "".equals(exUserName)) {
					exUserName = tv_name.getText().toString().trim();
				}
				intent.putExtra("userName", exUserName);
				intent.putExtra("userPhoneNumber", tv_phoneNumber.getText());
				startActivityForResult(intent, 100005);
				LogUtil.e("打开编辑乘客信息");
				break;
			case R.id.tv_changeCarType:
				ActivityUtils.switchTo(this, ChangeCarTypeActivity.class);

				break;
			case R.id.btn_pushtask:// 点击发送任务
			case R.id.tv_right_btm:

				// Checks run in a fixed order and only the first failure is reported: phone
				// present, phone valid, date, time, pickup, drop-off, tip text, then the
				// pending-order limit.
				MobclickAgent.onEvent(PushTaskActivity.this, "pushtask_btn");
				// 验证输入是否符合要求
				if (TextUtils.isEmpty(tv_phoneNumber.getText().toString().trim())) {
					Util.showToast(PushTaskActivity.this, "请输入电话号码", Toast.LENGTH_LONG);

				} else if (!Util.isMobileNO(tv_phoneNumber.getText().toString().trim())) {
					Util.showToast(PushTaskActivity.this, R.string.text_input_mobile_not_phone_number, Toast.LENGTH_LONG);

				} else if (TextUtils.isEmpty(tv_selectUseCarDate.getText().toString().trim())) {
					Util.showToast(PushTaskActivity.this, "请选择日期", Toast.LENGTH_LONG);

				} else if (TextUtils.isEmpty(tv_selectUseCarTime.getText().toString().trim())) {
					Util.showToast(PushTaskActivity.this, "请选择时间", Toast.LENGTH_LONG);

				} else if (TextUtils.isEmpty(et_upCarLocation.getText().toString().trim())) {
					Util.showToast(PushTaskActivity.this, "请输入上车地点", Toast.LENGTH_LONG);

				} else if (TextUtils.isEmpty(et_downCarLocation.getText().toString().trim())) {
					Util.showToast(PushTaskActivity.this, "请输入下车地点", Toast.LENGTH_LONG);

				} else if (TextUtils.isEmpty(tv_money.getText().toString().trim())) {
					Util.showToast(PushTaskActivity.this, "请输入炸弹", Toast.LENGTH_LONG);

				} else if (orderNoResponseSize >= 3) {
					Util.showToast(PushTaskActivity.this, "亲~未接订单已经达到或大于3个了，请等等在下单吧！", Toast.LENGTH_LONG);
					setResult(1014);
					finish();
				} else {
					// 验证时间是否超时
					try {
						// 页面选择的时间
						Date selectDateTime = dateTimeFormat.parse(tv_selectUseCarDate.getText().toString()
								+ " " + tv_selectUseCarTime.getText().toString() + ":00");
						// The time is checked again because it may have passed the 10-minute bound
						// since it was picked. DateFormat.parse(String) stops at the end of its
						// "HH:mm" pattern, so the appended ":00" is never read; a ParseException
						// only prints a trace and submission continues.
						boolean flag = verificationTime(selectDateTime);
						if (!flag) {
							Util.showToast(PushTaskActivity.this, "超时了！，请重新下单！", Toast.LENGTH_LONG);
							return;
						}
					} catch (ParseException e) {
						e.printStackTrace();
					}

					// 验证上车地址是否正确
					if ("抱歉，未定位！".equals(et_upCarLocation.getText().toString().trim())) {
						Util.showToast(PushTaskActivity.this, "上车地点未定位，请在地图上选点或重试定位", Toast.LENGTH_LONG);
						return;

					}
					// With 1 or 2 pending orders the user must confirm before sendTask runs;
					// Cancel does nothing.
					if (orderNoResponseSize > 0) {
						new AlertDialog.Builder(PushTaskActivity.this).setTitle(
								"亲~ 您刚定过" + orderNoResponseSize + "辆车，是否要再定一辆？").setIcon(
										android.R.drawable.ic_dialog_info).setPositiveButton("确定",
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(DialogInterface dialog, int which) {
														sendTask();
													}
												}).setNegativeButton("取消",
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(DialogInterface dialog, int which) {
											}
										}).show();
					}else{
						sendTask();
					}
				}
				break;
			case R.id.tv_lookRegular:
				i.setClass(this, DefaultWebViewAcitivity.class);
				i.putExtra("title", "了解更多");
				i.putExtra("webUrl", "http://wap.carapp.example/rule/charge.html");
				ActivityUtils.switchTo(this, i);
				break;
			default:
				break;
		}

	}

	private void sendTask() {
		// tv_right_btm stays unclickable until reply 10013 arrives in onRequest.
		tv_right_btm.setClickable(false);
		if (exUserName == null) {
			exUserName = tv_name.getText().toString().trim();
		}
		passengerName = exUserName;
		passengerPhone = tv_phoneNumber.getText().toString().trim();
		// The tag of tv_money must hold an integer string; Integer.valueOf throws otherwise.
		tip = Integer.valueOf(tv_money.getTag().toString());
		publishTime = tv_selectUseCarDate.getText().toString() + " " + tv_selectUseCarTime.getText().toString()
				+ ":00";

		// 请求定一辆车的网络接口
		mLoginAccount = LoginAccount.get(this);
		String phoneNumber = mLoginAccount.phoneNumber;
		// 上车地点
		String upStr = et_upCarLocation.getText().toString().trim();
		// Field text replaces the stored address unless it is empty or the placeholder "我当前位置"; in
		// those cases the address kept from the start or from the map picker is sent.
		if (!"".equals(upStr) && !upStr.equals("我当前位置")) {
			getOnAddress = upStr;
		}
		String downStr = et_downCarLocation.getText().toString().trim();
		if (!"".equals(downStr) && !downStr.equals("我当前位置")) {
			getOffAddress = downStr;
		}
		Map<String, Object> pushTaskparams = new HashMap<String, Object>();
		pushTaskparams.put("al", passengerPhone);
		pushTaskparams.put("ad", getOnAddress);

		// A zero in either coordinate of a pair means it is unknown, so both are taken from the
		// application's latest fix; a drop-off left at zero therefore gets the current position
		// too.
		if ((getOnLongitude == 0.0 || getOnLatitude == 0.0) && app.userLocation.mlocation != null) {
			getOnLongitude = app.userLocation.mlocation.getLongitude();
			getOnLatitude = app.userLocation.mlocation.getLatitude();
		}
		if ((getOffLongitude == 0.0 || getOffLatitude == 0.0) && app.userLocation.mlocation != null) {
			getOffLongitude = app.userLocation.mlocation.getLongitude();
			getOffLatitude = app.userLocation.mlocation.getLatitude();
		}

		pushTaskparams.put("ae", getOnLongitude);
		pushTaskparams.put("af", getOnLatitude);
		pushTaskparams.put("ah", getOffLongitude);
		pushTaskparams.put("ai", getOffLatitude);
		pushTaskparams.put("ag", getOffAddress);
		pushTaskparams.put("aj", passengerName);
		pushTaskparams.put("am", publishTime);
		// The tip tag is scaled before sending, e.g. a tag of "2" gives 2 * 5 * 100 = 1000.
		pushTaskparams.put("ac", tip * 5 * 100);
		pushTaskparams.put("an", useCarType);
		pushTaskparams.put("ap", 4);// 平台标识
		pushTaskparams.put("mk", "baidu");

		LogUtil.e("乘客上车的经度坐标" + getOnLongitude + "乘客上车的纬度坐标" + getOnLatitude);

		// 友盟统计
		HashMap<String, String> pushTask = new HashMap<String, String>();
		pushTask.put("time", publishTime);
		pushTask.put("tip", tip * 5 * 100 + "");
		MobclickAgent.onEvent(PushTaskActivity.this, "push_Task", pushTask);

		Map<String, Object> params = new HashMap<String, Object>();
		// The order map is nested under "o01", next to the fixed "u" value and the account phone
		// number as "v".
		params.put("o01", pushTaskparams);
		params.put("u", "010");
		params.put("v", phoneNumber);

		// Both addresses are saved to history before the request is sent, so they are kept
		// whatever the server answers; the reply arrives in onRequest as 10013.
		saveHistory("history", getOnAddress);
		saveHistory("history", getOffAddress);
		AppUtil.request(this, "https://api.carapp.example/a/interface/iph/Operate/operate.do?o=assignCarToMeetPerson",
				10013, this, 1000, params);

	}

	private void saveHistory(String field, String str) {
		// History is one comma-separated string with the newest entry first, e.g. "" then "A,"
		// then "B,A,".
		SharedPreferences sp = getSharedPreferences("history_documentary", Context.MODE_PRIVATE);
		String longhistory = sp.getString(field, "");

		// The duplicate check is a plain substring test on the address plus a comma, and the
		// result is always stored under the key "history" whatever field was read.
		if (!longhistory.contains(str + ",")) {
			StringBuilder sb = new StringBuilder(longhistory);
			sb.insert(0, str + ",");
			sp.edit().putString("history", sb.toString()).commit();
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// The location client is shared through the application, so it is stopped only if it is
		// running when this screen pauses.
		if (mLocClient != null && mLocClient.isStarted()) {
			mLocClient.stop();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 页面关闭后，定位结果不再写到它的输入框
		EditText edTv = ZhaocheApplication.getInstance().mEDTv;
		// The target is cleared only if it still points at one of this screen's fields, so a field
		// registered by another screen keeps receiving results.
		if (edTv == et_upCarLocation || edTv == et_downCarLocation) {
			ZhaocheApplication.getInstance().mEDTv = null;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Results without data are ignored, including cancelled child screens that return none.
		if (null != data) {

			switch (requestCode) {
				// 地图上选择上下车地址
				case 100002:
					// A missing flag counts as 100004, so such a result is treated as a drop-off
					// pick.
					selectType = data.getIntExtra("flag", 100004);
					switch (selectType) {
						case 100003:
							selectOnAddress = data.getStringExtra("SelectOnAddress");
							if (selectOnAddress != null && !"".equals(selectOnAddress)) {

								et_upCarLocation.setText("");
								et_upCarLocation.setText(selectOnAddress);
								getOnAddress = selectOnAddress;
								// 上车经纬度
								getOnLongitude = app.selectLocation.getSelectOnGeoPoint.getLongitudeE6() / 1E6;
								getOnLatitude = app.selectLocation.getSelectOnGeoPoint.getLatitudeE6() / 1E6;
							}
							break;
						case 100004:
							selectOffAddress = data.getStringExtra("SelectOffAddress");
							if (selectOffAddress != null && !"".equals(selectOffAddress)) {
								et_downCarLocation.setText("");
								et_downCarLocation.setText(selectOffAddress);
								getOffAddress = selectOffAddress;
								// 下车经纬度
								getOffLongitude = app.selectLocation.getSelectOffGeoPoint.getLongitudeE6() / 1E6;
								getOffLatitude = app.selectLocation.getSelectOffGeoPoint.getLatitudeE6() / 1E6;
							}
							break;
						default:
							break;
					}

					break;
				case 100005:
					exUserName = data.getStringExtra("userName");
					// Names of 7 or more bytes in the default charset are cut to 3 characters plus
					// "..", e.g. "Alexander" (9 bytes) becomes "Ale.."; in UTF-8 a two-character
					// Chinese name (6 bytes) is shown in full.
					if (exUserName.getBytes().length < 7) {
						tv_name.setText(exUserName);
					} else {
						tv_name.setText(exUserName.substring(0, 3) + "..");
					}
					tv_phoneNumber.setText(data.getStringExtra("userPhoneNumber"));
					break;
				// 搜索关键字后的点击跳回上下车地址
				case 100008:
					// Search results only replace the field text; the coordinate members keep
					// their earlier values, so sendTask uses those values or its zero fallback.
					int addType = data.getIntExtra("flag", 100006);
					switch (addType) {
						case 100006:
							selectOnAddress = data.getStringExtra("upCarRaddress");
							if (selectOnAddress != null && !"".equals(selectOnAddress)) {
								ZhaocheApplication.replaceCityStr();
								et_upCarLocation.setText("");
								et_upCarLocation.setText(selectOnAddress);
							}
							break;
						case 100007:
							selectOffAddress = data.getStringExtra("downCarRaddress");
							if (selectOffAddress != null && !"".equals(selectOffAddress)) {
								ZhaocheApplication.replaceCityStr();
								et_downCarLocation.setText("");
								et_downCarLocation.setText(selectOffAddress);
							}
							break;
						default:
							break;
					}
					break;
				default:
					break;
			}
		}

	}

	@Override
	public void onRequest(int requestId, TaskInfo taskInfo, Object result) {
		super.onRequest(requestId, taskInfo, result);
		switch (requestId) {
			case 10013:// 订单
				// Re-enables submission whatever the outcome, since sendTask disabled it.
				tv_right_btm.setClickable(true);

				dismissDialog(1000);
				PushTaskOrder order = (PushTaskOrder) result;
				// Only status 1 counts as success: the order details go to the waiting screen,
				// result 1014 is set and this screen closes. A failure shows the server message,
				// or a generic text when there is none.
				if (order != null && 1 == order.status) {
					Util.showToast(PushTaskActivity.this, order.message, Toast.LENGTH_LONG);
					Map<String, Object> values = new HashMap<String, Object>();
					values.put("orderNo", order.OrderNo);
					values.put("phoneNumber", passengerPhone);
					values.put("getOnAddress", getOnAddress);
					values.put("name", passengerName);
					values.put("tip", tip * 5 * 100);
					values.put("audioUrl", "");// 一口价录音
					values.put("useCarTime", publishTime);
					values.put("useCarType", String.valueOf(useCarType));

					values.put("getOnLongitude", getOnLongitude);
					values.put("getOnLatitude", getOnLatitude);
					values.put("getOffLongitude", getOffLongitude);
					values.put("getOffLatitude", getOffLatitude);
					values.put("getOffAddress", getOffAddress);
					setResult(1014);
					ActivityUtils.switchTo(this, WaitActivity.class, values);
					finish();
				}else if (order != null && !TextUtils.isEmpty(order.message)) {
					Util.showToast(PushTaskActivity.this, order.message, Toast.LENGTH_LONG);

				} else {

					Util.showToast(PushTaskActivity.this, R.string.text_login_fail, Toast.LENGTH_LONG);
				}
				// 订单返回后，恢复为地图定位的上车经纬度
				getOnLongitude = app.userLocation.upCarGeoPoint.getLongitudeE6() / 1E6;
				getOnLatitude = app.userLocation.upCarGeoPoint.getLatitudeE6() / 1E6;
				break;
			case 1010:// 历史订单
				try {
					// If dismissing the progress dialog throws, the screen closes; the count below
					// is still updated.
					dismissDialog(1000);
				} catch (Exception e) {
					finish();
				}

				if (result != null && (result instanceof ManageOrderList)) {
					ManageOrderList orderList = (ManageOrderList) result;
					// The pending count is the size of orderNoResponse and drives both the limit
					// of 3 and the confirmation prompt.
					orderNoResponseSize = orderList.orderNoResponse.size();
				}
				break;

			default:
				break;
		}
	}

	/**
	 * 验证提交的日期
	 */
	private boolean verificationDate(Date selectDate) {
		// The upper bound is two days from now and the lower bound one day before now, found by
		// moving maxDay back three days. Picked days carry the current time of day, so today and
		// the next two days pass, e.g. at 10:00 on the 5th: the 7th at 10:00 passes, the 8th is
		// too late, and the 4th at 10:00 is exactly at the lower bound and is rejected.
		boolean flag = false;

		maxDay = Calendar.getInstance();
		maxDay.add(Calendar.DATE, 2);

		// 两天后
		if (selectDate.getTime() > maxDay.getTime().getTime()) {
			// The views get the old defaults first; upDateAndTime then recomputes strDate and
			// strTime for the next reset.
			tv_selectUseCarDate.setText(strDate);
			tv_selectUseCarTime.setText(strTime);
			Util.showToast(PushTaskActivity.this, R.string.select_time_exceed_content, Toast.LENGTH_LONG);
			nowDate = Calendar.getInstance().getTime();
			upDateAndTime();
		} else {
			maxDay.add(Calendar.DATE, -3);
			// 一天前
			if (selectDate.getTime() <= maxDay.getTime().getTime()) {
				tv_selectUseCarDate.setText(strDate);
				tv_selectUseCarTime.setText(strTime);
				Util.showToast(PushTaskActivity.this, R.string.select_time_exceed_content, Toast.LENGTH_LONG);
				nowDate = Calendar.getInstance().getTime();
				upDateAndTime();
			} else {
				flag = true;
			}
		}
		return flag;

	}

	/**
	 * 10分钟之内不能预约，提示
	 */
	private boolean verificationTime(Date selectDate) {
		// Accepts times from 10 minutes to two days ahead, and also sets useCarType as a side
		// effect, e.g. at 12:00 a time of 12:05 is rejected, 12:20 means use now, and 12:45 is a
		// reservation.
		boolean flag = false;

		maxDay = Calendar.getInstance();
		maxDay.add(Calendar.DATE, 2);

		least10minutes = Calendar.getInstance();
		least10minutes.add(Calendar.MINUTE, 10);

		reservation30minutes = Calendar.getInstance();
		reservation30minutes.add(Calendar.MINUTE, 30);

		// Both rejection branches restore the previous defaults in the views, show a message, and
		// then recompute the defaults from the current time.
		if (selectDate.getTime() < least10minutes.getTime().getTime()) {
			tv_selectUseCarDate.setText(strDate);
			tv_selectUseCarTime.setText(strTime);
			Util.showToast(PushTaskActivity.this, R.string.select_time_lessthan10minute_content, Toast.LENGTH_LONG);
			LogUtil.e("选择的时间为10分钟之内：（变为当前时间）");
			nowDate = Calendar.getInstance().getTime();
			upDateAndTime();
		} else if (selectDate.getTime() > maxDay.getTime().getTime()) {
			tv_selectUseCarDate.setText(strDate);
			tv_selectUseCarTime.setText(strTime);
			Util.showToast(PushTaskActivity.this, R.string.select_time_exceed_content, Toast.LENGTH_LONG);
			nowDate = Calendar.getInstance().getTime();
			upDateAndTime();
		} else {
			// 30分钟之前 即时用车
			if (selectDate.getTime() < reservation30minutes.getTime().getTime()) {
				useCarType = USE_CAR_NOW;
				LogUtil.e("选择的时间为30分钟之  ...内：（即时用车）");
				// 30分钟之后 预约用车
			} else {
				useCarType = USE_CAR_RESERVATION;
				LogUtil.e("选择的时间为30分钟之 ...后：（预约用车）");
			}
			flag = true;
		}
		return flag;

	}

	private void upDateAndTime() {
		// 初始化用车时间
		Calendar upDateAndTimeCalendar = Calendar.getInstance();
		// The default use time is 15 minutes ahead, inside the 10-to-30-minute window, so an
		// unchanged default counts as use-now, as long as it is still more than 10 minutes away
		// when submitted.
		upDateAndTimeCalendar.add(Calendar.MINUTE, 15);
		Date upDateAndTime = upDateAndTimeCalendar.getTime();
		strDate = dateFormat.format(upDateAndTime);
		strTime = timeFormat.format(upDateAndTime);
	}

	@Override
	protected void saveActivity() {
		// Registers this screen in the application's activity list.
		ArrayList<Activity> activityList = ZhaocheApplication.getInstance().getActivity();
		activityList.add(this);
	}

}
