/*
 * Paging cursor holding a page index and size, plus a flag that callers set while a page request
 * is in progress.
 */
package com.tormerix.androidclient.bean;

public class NextPage {
	
	public NextPage(int pageIndex, int pageSize) {
		super();
		this.pageIndex = pageIndex;
		this.pageSize = pageSize;
	}
	public int pageIndex;
	public int pageSize;
	private boolean isFetching = false;
	public void setFetching(boolean fetching) {
		isFetching = fetching;
	}
	public boolean isFetching() {
		return isFetching;
	}
	
}
