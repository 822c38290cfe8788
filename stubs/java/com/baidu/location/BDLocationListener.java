/* Stand-in for the Baidu location SDK (a device, not rebuilt): receives fixes from a LocationClient.
 * The stand-in only ever calls onReceiveLocation (nothing in the app asks for POIs). */
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);

	void onReceivePoi(BDLocation location);
}
