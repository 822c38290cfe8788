/*
 * Static helpers used across the app: date formats and parsing, device and package lookups, input
 * checks, view and toast helpers, and a builder that appends signed query parameters to a URL.
 * Lookups that take no Context go through the ZhaocheApplication instance. The date formats are
 * shared static instances, and getTimeDifference_s parses with defaultFormat.
 */
package com.tormerix.androidclient.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.widget.Toast;
import android.view.WindowManager;

import com.tormerix.androidclient.Constants;
import com.tormerix.androidclient.ZhaocheApplication;
import com.tormerix.androidclient.beans.CityDataItem;
import com.evtaza.tools.system.LogUtil;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Util implements Constants {


	/**
	 * 日期格式化
	 */
	public static DateFormat defaultFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * Shorter patterns cut from the full stamp above: timeFormat yields hours and minutes such as
	 * 09:05, and hourFormat only the two-digit hour.
	 */
	public static DateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	public static DateFormat timeFormat = new SimpleDateFormat("HH:mm");
	public static DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	public static DateFormat yearFormat = new SimpleDateFormat("yyyy");
	public static DateFormat hourFormat = new SimpleDateFormat("HH");
	public static DateFormat minFormat = new SimpleDateFormat("mm");

	/**
	 * Joins perms and path into one command string and starts it with Runtime.exec without waiting
	 * for the process, so the mode may not have changed yet when this returns; an IOException is
	 * only printed.
	 */
	public static void chmod(String perms, String path) {
		String sChmod = "chmod " + perms + " " + path;
		try {
			Runtime runTime = Runtime.getRuntime();
			runTime.exec(sChmod);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reformats a yyyy-MM-dd HH:mm:ss string as month, day and time with Chinese month and day
	 * markers, dropping the year and seconds; any parse failure returns null.
	 */
	public static String strDate2zhDateStr(String strdate) {
		String outDate = null;
		try {

			DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			DateFormat sdf2 = new SimpleDateFormat("MM月dd日 HH:mm");
			Date bgDate = sdf.parse(strdate);
			outDate = sdf2.format(bgDate);
		} catch (Exception e1) {
		}

		return outDate;

	}


	public static String getDeviceId(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

		return tm.getDeviceId();
	}

	public static long getCstMillis() {
		return System.currentTimeMillis();
	}

	/**
	 * Converts milliseconds to whole seconds as a string, truncating, so 1999 gives "1".
	 */
	public static String getIfTimestamp(long timeStamp) {
		return timeStamp / 1000 + "";
	}

	/**
	 * Appends screen size, SDK level, version, channel, device id and a signed timestamp to url.
	 * Width and height are used as reported at rotation 0 and swapped at any other rotation. j is
	 * the MD5 of the seconds timestamp, "&&" and the key, and k carries that same seconds value.
	 * Any failure, including from getDeviceId, returns an empty string.
	 */
	public static String getOldURL(String url) {
		String result = "";
		int sScreenHeight;
		int sScreenWidth;
		WindowManager wm = (WindowManager) ZhaocheApplication.getInstance().getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		int height = display.getHeight();
		int width = display.getWidth();

		if (display.getOrientation() == Surface.ROTATION_0) {
			sScreenHeight = height;
		} else {
			sScreenHeight = width;
		}

		if (display.getOrientation() == Surface.ROTATION_0) {
			sScreenWidth = width;
		} else {
			sScreenWidth = height;
		}
		String sSDKVersion = Build.VERSION.SDK;

		try {// 获得包管理器
			PackageManager packageManager = ZhaocheApplication.getInstance().getPackageManager();
			PackageInfo packInfo = packageManager.getPackageInfo(ZhaocheApplication.getInstance().getPackageName(), 0);
			String sVer = packInfo.versionName;
			String sChannel = ZhaocheApplication.getChannelCode();
			String ifTimestamp = getIfTimestamp(getCstMillis());

			Uri baseUri = Uri.parse(url);
			Uri.Builder uriBuilder = baseUri.buildUpon();
			uriBuilder.appendQueryParameter("w", sScreenWidth + "");
			uriBuilder.appendQueryParameter("j", MD5Util.encode(ifTimestamp + "&" + "&" + "SIGN_KEY_PLACEHOLDER"));
			uriBuilder.appendQueryParameter("k", ifTimestamp + "");
			uriBuilder.appendQueryParameter("h", sScreenHeight + "");
			uriBuilder.appendQueryParameter("sdk", sSDKVersion + "");
			uriBuilder.appendQueryParameter("ver", "and" + sVer);
			uriBuilder.appendQueryParameter("cid", sChannel);
			uriBuilder.appendQueryParameter("mid", "and" + getDeviceId());
			uriBuilder.appendQueryParameter("timestamp", getIfTimestamp(getCstMillis()));
			result = uriBuilder.toString();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}


	/**
	 * Maps the code stored under myCityCode to a fixed index: 131 to 0, 289 to 1, 257 to 2, 340 to
	 * 3, and anything else to 0. A null list returns null, and a list too short for the chosen
	 * index throws.
	 */
	public static CityDataItem getMyCityData(List<CityDataItem> itemCityData) {
		CityDataItem item = null;
		if (itemCityData != null) {
			int BDCityCode = ZhaocheApplication.getShareDB().getInt("myCityCode");
			LogUtil.e("当前百度城市编号是：" + BDCityCode);
			switch (BDCityCode) {
				case 131:
					int position = 0;
					item = itemCityData.get(position);
					break;
				case 289:
					position = 1;
					item = itemCityData.get(position);
					break;
				case 257:
					position = 2;
					item = itemCityData.get(position);
					break;
				case 340:
					position = 3;
					item = itemCityData.get(position);
					break;
				default:
					position = 0;
					item = itemCityData.get(position);
			}
		}
		return item;
	}

	/**
	 * True only for exactly eleven digits that start with 1; matches() runs twice, once for the
	 * log and once for the result.
	 */
	public static boolean isMobileNO(String mobiles) {
		Pattern p = Pattern.compile("^(1)\\d{10}$");
		Matcher m = p.matcher(mobiles);
		LogUtil.e(m.matches() + "");
		return m.matches();
	}

	public static String getVersionName() throws Exception {
		// 获得包管理器
		PackageManager packageManager = ZhaocheApplication.getInstance().getPackageManager();
		PackageInfo packInfo = packageManager.getPackageInfo(ZhaocheApplication.getInstance().getPackageName(), 0);
		return packInfo.versionName;
	}

	/**
	 * Returns the package version code as text, or "-1" if the package lookup fails.
	 */
	public static String getVersionCode() {
		String versionCode;
		try {
			// 获得包管理器
			PackageManager packageManager = ZhaocheApplication.getInstance().getPackageManager();
			PackageInfo packInfo = packageManager.getPackageInfo(ZhaocheApplication.getInstance().getPackageName(), 0);
			versionCode = packInfo.versionCode + "";
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			versionCode = "-1";
		}
		return versionCode;
	}

	/**
	 * Same lookup as the Context overload but through the application instance, and declared to
	 * throw Exception.
	 */
	public static String getDeviceId() throws Exception {
		TelephonyManager tm = (TelephonyManager) ZhaocheApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getDeviceId();
	}

	/**
	 * Setting a background drawable can replace the view's padding with the drawable's own, so the
	 * four sides are read first and put back afterwards.
	 */
	public static void changeViewBg_padding_AndBug(Context context, View viewId, int resId) {
		int left = viewId.getPaddingLeft();
		int top = viewId.getPaddingTop();
		int right = viewId.getPaddingRight();
		int bottom = viewId.getPaddingBottom();
		viewId.setBackgroundDrawable(context.getResources().getDrawable(resId));
		viewId.setPadding(left, top, right, bottom);
	}

	/**
	 * 获得日期时间差(s)，超过一分钟时返回999
	 */
	public static long getTimeDifference_s(String orderTimeStr) {
		// 75 s gives 999, as does any time of an hour or more (1 h 0 min 30 s); 42 s gives 42. A
		// parse failure returns 0.
		long seconds = 0;
		try {

			java.util.Date sendOrderDate = defaultFormat.parse(orderTimeStr);
			Date newDate = new Date();
			long diff = newDate.getTime() - sendOrderDate.getTime();// 这样得到的差值是毫秒级别
			// The difference is split into whole days, hours, minutes and a seconds remainder, and
			// any non-zero larger unit forces 999. A time in the future gives a negative diff,
			// which skips that check and returns a negative remainder.
			long days = diff / (1000 * 60 * 60 * 24);

			long hours = (diff / (1000 * 60 * 60) - days * 24);
			long minutes = (diff / (1000 * 60) - days * 24 * 60 - hours * 60);
			seconds = (diff / 1000 - days * 24 * 60 * 60 - hours * 60 * 60 - minutes * 60);
			LogUtil.e("时间差：" + days + "天" + hours + "小时" + minutes + "分" + seconds + "秒");
			if (days > 0 || hours > 0 || minutes > 0) {
				seconds = 999;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return seconds;
	}



	/**
	 * Classifies exact pixel sizes: 480x320 gives 1, 480x800 gives 2, 480x854 gives 3, and any
	 * height of 1280 or more gives 4. Everything else gives 0, so an 800x480 display gives 0.
	 */
	public static int getResolution(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int result = 0;
		if (dm.widthPixels == 480 && dm.heightPixels == 320) {
			result = 1;
		} else if (dm.widthPixels == 480 && dm.heightPixels == 800) {
			result = 2;
		} else if (dm.widthPixels == 480 && dm.heightPixels == 854) {
			result = 3;
		} else if (dm.heightPixels >= 1280) {
			result = 4;
		}
		return result;
	}

	/** 密码：4到16位字母或数字 **/
	public static boolean isPasswordNO(String password) {
		// ASCII letters and digits only, so "abc" fails on length and "abc_1" fails on the
		// underscore.
		Pattern p = Pattern.compile("^[A-Za-z0-9]{4,16}$");
		Matcher m = p.matcher(password);
		return m.matches();
	}

	/**
	 * Both overloads build and show the toast at once, passing duration unchanged to
	 * Toast.makeText.
	 */
	public static void showToast(Context context, String msg, int duration) {
		Toast.makeText(context, msg, duration).show();
	}

	public static void showToast(Context context, int resId, int duration) {
		Toast.makeText(context, resId, duration).show();
	}
}
