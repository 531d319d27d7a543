package com.lanvelor.evdevan.core.http;

/** Gets the answer on the main thread. */
public interface FNHttpOnResponseListener {
	/**
	 * Read data as the body only when isSucc is true.
	 */
	void onResponse(FNHttpResponse response);
}
