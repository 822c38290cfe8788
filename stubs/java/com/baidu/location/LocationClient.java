/* Stand-in for the Baidu location SDK (a device, not rebuilt): hands the device's fix to its listeners.
 * Setting (tests, tries): static LocationClient.setDeviceLocation(BDLocation) is where the device is;
 * null (the default) means no fix, and then nothing is delivered.
 * start() and requestLocation() (while started) each schedule one delivery of the current fix to every
 * registered listener's onReceiveLocation, posted to a Handler of the main looper; with a scan span of
 * 1000 ms or more the delivery repeats every span while started (re-reading the setting each time).
 * stop() cancels what is scheduled. */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private static volatile BDLocation sDeviceLocation;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
	private LocationClientOption mOption = new LocationClientOption();
	private boolean mStarted;

	private final Runnable mDeliver = new Runnable() {
		public void run() {
			if (!mStarted) {
				return;
			}
			BDLocation fix = sDeviceLocation;
			if (fix != null) {
				for (BDLocationListener l : new ArrayList<BDLocationListener>(mListeners)) {
					l.onReceiveLocation(fix);
				}
			}
			if (mOption.scanSpan >= 1000) {
				mHandler.postDelayed(this, mOption.scanSpan);
			}
		}
	};

	/** Where the device is; null: no fix. */
	public static void setDeviceLocation(BDLocation location) {
		sDeviceLocation = location;
	}

	/**
	 * The context goes unused in this stub; the Baidu SDK's LocationClient needs it to reach its
	 * location service on the device.
	 */
	public LocationClient(Context context) {
	}

	public void setLocOption(LocationClientOption option) {
		mOption = option != null ? option : new LocationClientOption();
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !mListeners.contains(listener)) {
			mListeners.add(listener);
		}
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		mListeners.remove(listener);
	}

	public void start() {
		if (!mStarted) {
			mStarted = true;
			deliverSoon();
		}
	}

	public void stop() {
		mStarted = false;
		mHandler.removeCallbacks(mDeliver);
	}

	public boolean isStarted() {
		return mStarted;
	}

	public void requestLocation() {
		if (mStarted) {
			deliverSoon();
		}
	}

	private void deliverSoon() {
		mHandler.removeCallbacks(mDeliver);
		mHandler.post(mDeliver);
	}
}
