package com.lanvelor.evdevan.core.http;

public class FNHttpResponse {
	/** The body, or the error message when the request failed. */
	public Object data;
	/**
	 * True only once openUrl has returned a body.
	 */
	boolean succ;

	public boolean isSucc() {
		return succ;
	}
}
