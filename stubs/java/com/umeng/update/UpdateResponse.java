// Stand-in for the Umeng update SDK (no registry serves it): a newer version on offer.
package com.umeng.update;

public class UpdateResponse {
	public String version;
	public String updateLog;
}
