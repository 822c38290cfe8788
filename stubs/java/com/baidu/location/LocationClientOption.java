/* Stand-in for the Baidu location SDK (a device, not rebuilt): request options. The stand-in acts on
 * the scan span only (>= 1000 ms: a fix every span while started; less: one fix per start/request);
 * the device has one fix with its address, so the other options change nothing. */
package com.baidu.location;

public class LocationClientOption {
	int scanSpan;

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setOpenGps(boolean openGps) {
	}

	public void setCoorType(String coorType) {
	}

	public void setAddrType(String addrType) {
	}

	public void disableCache(boolean disableCache) {
	}

	public void setPoiNumber(int poiNumber) {
	}

	public void setPoiDistance(float poiDistance) {
	}

	public void setPoiExtraInfo(boolean poiExtraInfo) {
	}
}
