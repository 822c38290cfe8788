// Stand-in for the Umeng update SDK (no registry serves it): result of UmengUpdateAgent.update.
package com.umeng.update;

public interface UmengUpdateListener {
	/** updateStatus is one of UpdateStatus; updateInfo is null when there is no update. */
	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
