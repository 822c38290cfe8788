/*
 * Builds a request URL by appending device and app details to a base URL as query parameters.
 * Screen size, SDK version, version code and device id are read on the first call and cached in
 * static fields for later calls. The version name, channel code, device id for mid and timestamp
 * are read again on every call.
 */
package com.tormerix.androidclient.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.tormerix.androidclient.Constants;
import com.tormerix.androidclient.ZhaocheApplication;
import com.tormerix.androidclient.net.IUrlTranslator;

public class UrlTranslator implements IUrlTranslator, Constants {
    PackageInfo info;
    private static boolean sInitialized = false;
    private static int sScreenHeight;
    private static int sScreenWidth;
    private static String deviceId;
    private static int sVersionCode;
    private static String sSDKVersion;

    @SuppressWarnings("deprecation")
	@Override
    public String decodeUrl(Context context, String baseUrl) {
        // Caching is done once per process, so later display or orientation changes do not update
        // the cached size.
        if (!sInitialized) {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display d = wm.getDefaultDisplay();
            int h = d.getHeight();
            int w = d.getWidth();
            int o = d.getOrientation();
            // Stores the size as seen in rotation 0: a 1920×1080 display reported in rotation 1
            // gives height 1920 and width 1080.
            sScreenHeight = (o == 0 ? h : w);
            sScreenWidth = (o == 0 ? w : h);

            DisplayMetrics metrics = new DisplayMetrics();
            metrics.setToDefaults();

            sSDKVersion = Build.VERSION.SDK;
            PackageManager packageManager = context.getPackageManager();
            
            try {
                PackageInfo info = packageManager.getPackageInfo(context.getPackageName(), 0);
                sVersionCode = info.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
            }
            deviceId = Util.getDeviceId(context);
            sInitialized = true;
        }
        // 版本号
		try {
			 // Looked up on every call and stored in the instance field, unlike the cached version
			 // code.
			 info = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		String versionName = info.versionName;
		
		//渠道号

		Uri baseUri = Uri.parse(baseUrl);
        Uri.Builder builder = baseUri.buildUpon();
        builder.appendQueryParameter("w", ""+sScreenWidth);
        builder.appendQueryParameter("h", ""+sScreenHeight);
        builder.appendQueryParameter("sdk", ""+sSDKVersion);
        builder.appendQueryParameter("ver", "and"+versionName);
		String cid = ZhaocheApplication.getChannelCode();
    	// cid is omitted when the application has no channel code.
    	if(cid != null)builder.appendQueryParameter("cid", cid);
		
        // A failure while getting the device id is caught, so the URL is still built without mid.
        try {
			builder.appendQueryParameter("mid", "and" + Util.getDeviceId());
		} catch (Exception e) {
			e.printStackTrace();
		}
        // The timestamp comes from Util's CST milliseconds and is appended last, after all other
        // parameters.
        builder.appendQueryParameter("timestamp", Util.getIfTimestamp(Util.getCstMillis()));
        return builder.toString();
    }
}
