// Stand-in for the afinal library (no registry serves it): HTTP GET/POST with Apache
// HttpClient on a background thread; the AjaxCallBack methods run on the main thread.
package net.tsz.afinal;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.UnknownHostException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.params.HttpConnectionParams;

import android.os.Handler;
import android.os.Looper;

public class FinalHttp {
	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	private int timeoutSeconds = 10;
	private int retryCount = 0;

	/** Connect and read timeout, in seconds (MyHttp passes 15). */
	public void configTimeout(int timeout) {
		this.timeoutSeconds = timeout;
	}

	/** How often a request that failed with an I/O error is sent again. */
	public void configRequestExecutionRetryCount(int count) {
		this.retryCount = count;
	}

	public void get(String url, AjaxCallBack<? extends Object> callBack) {
		send(new HttpGet(url), callBack);
	}

	public void post(String url, AjaxCallBack<? extends Object> callBack) {
		post(url, null, callBack);
	}

	/** Sends params as a UTF-8 form (application/x-www-form-urlencoded). */
	public void post(String url, AjaxParams params, AjaxCallBack<? extends Object> callBack) {
		HttpPost post = new HttpPost(url);
		if (params != null) {
			try {
				post.setEntity(new UrlEncodedFormEntity(params.getParamsList(), "UTF-8"));
			} catch (java.io.UnsupportedEncodingException e) {
				throw new IllegalStateException(e);
			}
		}
		send(post, callBack);
	}

	@SuppressWarnings("unchecked")
	private void send(final HttpUriRequest request, AjaxCallBack<? extends Object> cb) {
		final AjaxCallBack<Object> callBack = cb != null ? (AjaxCallBack<Object>) cb : new AjaxCallBack<Object>() {
		};
		MAIN.post(new Runnable() {
			public void run() {
				callBack.onStart();
				EXECUTOR.execute(new Runnable() {
					public void run() {
						execute(request, callBack);
					}
				});
			}
		});
	}

	private void execute(HttpUriRequest request, final AjaxCallBack<Object> callBack) {
		DefaultHttpClient client = new DefaultHttpClient();
		HttpConnectionParams.setConnectionTimeout(client.getParams(), timeoutSeconds * 1000);
		HttpConnectionParams.setSoTimeout(client.getParams(), timeoutSeconds * 1000);
		client.setHttpRequestRetryHandler(new DefaultHttpRequestRetryHandler(retryCount, false));
		try {
			HttpResponse response = client.execute(request);
			int status = response.getStatusLine().getStatusCode();
			HttpEntity entity = response.getEntity();
			if (status != 200) {
				String reason = response.getStatusLine().getReasonPhrase();
				fail(callBack, new HttpResponseException(status, reason), status, reason);
				return;
			}
			final String body = entity == null ? "" : readBody(entity, callBack);
			MAIN.post(new Runnable() {
				public void run() {
					callBack.onSuccess(body);
				}
			});
		} catch (UnknownHostException e) {
			fail(callBack, e, 999, "unknown host: " + e.getMessage());
		} catch (Throwable e) {
			fail(callBack, e, 0, String.valueOf(e.getMessage()));
		} finally {
			client.getConnectionManager().shutdown();
		}
	}

	/** Reads the body as UTF-8, calling onLoading at most every getRate() ms and once at the end. */
	private String readBody(HttpEntity entity, AjaxCallBack<Object> callBack) throws java.io.IOException {
		long count = entity.getContentLength();
		InputStream in = entity.getContent();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			byte[] buf = new byte[4096];
			long last = 0;
			for (int n; (n = in.read(buf)) != -1;) {
				out.write(buf, 0, n);
				if (callBack.isProgress() && System.currentTimeMillis() - last >= callBack.getRate()) {
					last = System.currentTimeMillis();
					loading(callBack, count, out.size());
				}
			}
		} finally {
			in.close();
		}
		if (callBack.isProgress()) {
			loading(callBack, count, out.size());
		}
		return new String(out.toByteArray(), "UTF-8");
	}

	private void loading(final AjaxCallBack<Object> callBack, final long count, final long current) {
		MAIN.post(new Runnable() {
			public void run() {
				callBack.onLoading(count, current);
			}
		});
	}

	private void fail(final AjaxCallBack<Object> callBack, final Throwable t, final int errorNo, final String msg) {
		MAIN.post(new Runnable() {
			public void run() {
				callBack.onFailure(t, errorNo, msg);
			}
		});
	}
}
