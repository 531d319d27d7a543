package com.lanvelor.evdevan.core.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lanvelor.evdevan.core.SsjjFNUtility;

/**
 * A form POST run off the main thread; the answer comes back on the main thread.
 */
public class FNHttp {
	private String mUrl;
	/**
	 * Both timeouts are in milliseconds, 10 seconds unless set.
	 */
	private int mConnTimeout = 10000;
	private int mReadTimeout = 10000;
	private FNHttpBeforeRequestListener mBefore;
	private FNHttpOnResponseListener mOnResponse;

	public static FNHttp create() {
		return new FNHttp();
	}

	public FNHttp url(String url) {
		mUrl = url;
		return this;
	}

	public FNHttp connTimeout(int ms) {
		mConnTimeout = ms;
		return this;
	}

	public FNHttp readTimeout(int ms) {
		mReadTimeout = ms;
		return this;
	}

	public FNHttp beforeRequestAsync(FNHttpBeforeRequestListener listener) {
		mBefore = listener;
		return this;
	}

	public FNHttp onResponse(FNHttpOnResponseListener listener) {
		mOnResponse = listener;
		return this;
	}

	public void exec(Context context) {
		final Handler main = new Handler(Looper.getMainLooper());
		// Each exec starts a new thread; beforeRequest and the request run there, so neither may
		// touch views.
		new Thread(new Runnable() {
			@Override
			public void run() {
				FNHttpRequest request = new FNHttpRequest();
				final FNHttpResponse response = new FNHttpResponse();
				try {
					if (mBefore != null) {
						mBefore.beforeRequest(request);
					}
					response.data = SsjjFNUtility.openUrl(mUrl, "POST", request.params, mConnTimeout, mReadTimeout);
					response.succ = true;
				} catch (Exception e) {
					// The request failed: succ stays false and data holds the exception's message,
					// which may be null.
					response.data = e.getMessage();
				}
				// With no listener the answer is dropped; otherwise it is posted to the main
				// thread.
				if (mOnResponse != null) {
					main.post(new Runnable() {
						@Override
						public void run() {
							mOnResponse.onResponse(response);
						}
					});
				}
			}
		}, "fn-http").start();
	}
}
