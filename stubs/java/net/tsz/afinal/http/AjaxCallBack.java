// Stand-in for the afinal library (no registry serves it): the result callback of FinalHttp.
// FinalHttp calls every method on the main thread.
package net.tsz.afinal.http;

public abstract class AjaxCallBack<T> {
	private boolean progress = true;
	private int rate = 1000;

	/** Whether onLoading is called while the body is read, and at most how often (ms). */
	public AjaxCallBack<T> progress(boolean progress, int rate) {
		this.progress = progress;
		this.rate = rate;
		return this;
	}

	public boolean isProgress() {
		return progress;
	}

	public int getRate() {
		return rate;
	}

	/** Before the request is sent. */
	public void onStart() {
	}

	/** count = body length (-1 if unknown), current = bytes read so far. */
	public void onLoading(long count, long current) {
	}

	/** With the body (a String) of a 200 reply. */
	public void onSuccess(T t) {
	}

	/** errorNo: the HTTP status of a non-200 reply, 999 for an unknown host, else 0. */
	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}
