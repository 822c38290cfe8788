// Stand-in for the Umeng update SDK (no registry serves it): there is no update server, so
// update() always answers UpdateStatus.No with a null response, on the main thread.
package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {
	private static boolean updateOnlyWifi = true;
	private static boolean updateAutoPopup = true;
	private static UmengUpdateListener listener;

	private UmengUpdateAgent() {
	}

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
		updateOnlyWifi = onlyWifi;
	}

	public static void setUpdateAutoPopup(boolean autoPopup) {
		updateAutoPopup = autoPopup;
	}

	public static void setUpdateListener(UmengUpdateListener l) {
		listener = l;
	}

	public static void update(Context context) {
		final UmengUpdateListener l = listener;
		if (l == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				l.onUpdateReturned(UpdateStatus.No, null);
			}
		});
	}

	/** Shows the version and log of response in a plain dialog; nothing for null. */
	public static void showUpdateDialog(Context context, UpdateResponse response) {
		if (response == null) {
			return;
		}
		new AlertDialog.Builder(context).setTitle("发现新版本 " + response.version)
				.setMessage(response.updateLog == null ? "" : response.updateLog)
				.setPositiveButton(android.R.string.ok, null).show();
	}
}
